/*
 * Lets the user browse folders from the saved root folder downward, create subfolders and save one
 * of them as the new root folder. The activity owns a ChangeRootFolderManager and observes it.
 * Buttons and list clicks call manager methods, and the manager answers each call with a
 * ChangeRootFolderSelectorStatus passed to update. update then redraws the list, breadcrumbs and
 * button states or shows errors. onCreate must bind the views and register the observer before
 * onResume asks the manager for the starting folder. Choosing a folder writes it to shared
 * preferences and returns a result intent.
 */
package com.evdatra.change_root_folder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.evdatra.R;
import com.evdatra.error.ErrorManager;
import com.evdatra.main.BaseApp;
import com.evdatra.notifications.NotificationMessage;
import com.evdatra.utils.FileUtils;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class ChangeRootFolderActivity extends SherlockListActivity implements Observer {
	/**
	 * Created and registered with addObserver in onCreate, so every status it posts from onResume
	 * onward reaches update.
	 */
	private ChangeRootFolderManager crfm;
	
	private Button selectThisFolderButton;
	private Button newFolderButton;
	private Button backButton;
	private Button cancelButton;
	
	private TextView breadcrumbsTextView;
	
	/**
	 * Listing currently shown; onListItemClick indexes it by row position, so it is always
	 * replaced together with the adapter.
	 */
	private File[] folders;
	
	private ChangeRootFolderAdapter adapter;
	
	/**
	 * Needed because inside the anonymous click listeners "this" is the listener, not the
	 * activity.
	 */
	private Context context = this;
	
	/**
	 * Each flag on the status is handled independently, so one status can both refresh the list
	 * and raise a dialog; a flag that was never set is null and counts as false.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if(data instanceof ChangeRootFolderSelectorStatus) {
			ChangeRootFolderSelectorStatus crfss = (ChangeRootFolderSelectorStatus) data;
			
			// Only a status that marks the directory as changed rebuilds the adapter, so
			// error-only statuses leave the shown list and breadcrumbs as they were.
			if (crfss != null && crfss.getCurrentDirectorychanged() != null && crfss.getCurrentDirectorychanged()) {
				folders = crfss.getFolders();
				adapter = new ChangeRootFolderAdapter(this, R.layout.change_root_folder_listview_row, folders);
				this.setListAdapter(adapter);

				breadcrumbsTextView.setText(crfm.getCurrentFolder().getAbsolutePath());
				
				// Back is disabled at the root because backFolder does nothing once the current
				// folder equals the root.
				if (crfss.getShowingRootDirectory() != null && crfss.getShowingRootDirectory()) {
					backButton.setEnabled(false);
				} else {
					backButton.setEnabled(true);
				}
				
				// New folder is offered only where the process can write, so addFolderToCurrent is
				// not reached from a read-only folder.
				if (crfm.getCurrentFolder().canWrite()) {
					newFolderButton.setEnabled(true);
				} else {
					newFolderButton.setEnabled(false);
				}
			}

			if (crfss != null && crfss.getErrorCreatingDirectory() != null && crfss.getErrorCreatingDirectory()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.change_root_folder_error_creating_folder_message)
					.setTitle(R.string.change_root_folder_error_creating_folder_title);

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

				builder.show();
			}

			if (crfss != null && crfss.getUnrecoverableError() != null && crfss.getUnrecoverableError()) {
				ErrorManager.showUnrecoberableError(this);
			}
			
			// A categorized error is shown only when both its title and its message are present.
			if (crfss != null && crfss.getCategorizedError() != null && crfss.getCategorizedError() 
					&& crfss.getErrorTitle() != null && crfss.getErrorMessage() != null) {
				ErrorManager.showError(this, crfss.getErrorTitle(), crfss.getErrorMessage());
			}
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_root_folder_layout);
        
        backButton = (Button) findViewById(R.id.change_root_folder_back_button1);
        newFolderButton = (Button) findViewById(R.id.change_root_folder_new_folder_button1);
        cancelButton = (Button) findViewById(R.id.change_root_folder_cancel_button1);
        selectThisFolderButton = (Button) findViewById(R.id.change_root_folder_select_this_folder_button1);
        breadcrumbsTextView = (TextView) findViewById(R.id.change_root_folder_breadcrumbs_textView1);
       
		crfm = new ChangeRootFolderManager();
		crfm.addObserver(this);
		
        registerEvents();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
		// If the constructor failed, externalStorageAvailable is false and the activity finishes
		// as it does without external storage.
		if(crfm.getExternalStorageAvailable()) {
			// The manager answers through update, which fills the list with the saved folder's
			// subfolders.
			crfm.setUserSelectedRootFolderAsCurrent();
		} else {
			/* finish activity because external storage is not available */
			Intent returnIntent = new Intent();
			// The caller learns why the activity closed from this string extra holding "true", not
			// from a boolean extra.
			returnIntent.putExtra("externalStorageNotAvailable", new Boolean(true).toString());
			setResult(RESULT_OK, returnIntent);
			finish();
		}
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Rows that are not directories are ignored; setCurrentFolder checks again that the folder
        // exists before switching.
        if (folders[position].isDirectory()) {
        	crfm.setCurrentFolder(folders[position]);
        }
    }
    
    private void registerEvents() {
    	backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes to the parent folder; at the root nothing happens and no status is sent.
				crfm.backFolder();
			}
    	});
    	
    	newFolderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(context);

				alert.setTitle(context.getString(R.string.change_root_folder_new_folder));
				alert.setMessage(context.getString(R.string.change_root_folder_new_folder_name));

				/* Set an EditText view to get user input */
				final EditText input = new EditText(BaseApp.getAppContext());
				alert.setView(input);

				alert.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The text is passed as typed; the manager appends it to the current path,
						// so a name the file system rejects ends in the error-creating dialog.
						String folderName = input.getText().toString();
						crfm.addFolderToCurrent(folderName);
						dialog.dismiss();
					}
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

				alert.show();
			}
    	});
    	
    	selectThisFolderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File destinationFolder = crfm.getCurrentFolder();
				if (destinationFolder != null) {
					// The folder must be readable and writable before FileUtils is asked to
					// validate it.
					if (destinationFolder.canRead() && destinationFolder.canWrite()) {
						Boolean externalStorageAvailable = crfm.getExternalStorageAvailable();
						try {
							// Both the storage flag and the FileUtils check must pass; an
							// exception from the check gets the same message as a failed check.
							if(externalStorageAvailable && FileUtils.checkUserSelectedRootFolderPath(destinationFolder)) {
								SharedPreferences pref = BaseApp.getAppContext().getSharedPreferences("userSelectedRootFolderPreferences", MODE_PRIVATE); 		
								SharedPreferences.Editor editor = pref.edit(); 		
								editor.putString("userSelectedRootFolder", destinationFolder.getAbsolutePath());
								// The storage flag is stored as the string "true" or "false" next
								// to the path.
								editor.putString("userSelectedRootFolderInExtStorage", externalStorageAvailable.toString());
								// commit writes synchronously, so the preferences are saved before
								// the result is set and the activity finishes.
								editor.commit();

								Toast.makeText(ChangeRootFolderActivity.this, R.string.change_root_folder_changed, Toast.LENGTH_LONG).show();

								Intent returnIntent = new Intent();
								returnIntent.putExtra("userChangedRootFolder", new Boolean(true).toString());
								setResult(RESULT_OK, returnIntent);

								finish();
							} else {
								NotificationMessage.showMessage(ChangeRootFolderActivity.this, 
										ChangeRootFolderActivity.this.getResources().getString(R.string.change_root_folder_error_selecting_root_folder_title), 
										ChangeRootFolderActivity.this.getResources().getString(R.string.change_root_folder_error_selecting_root_folder_message));
							}
						} catch(Exception e) {
							NotificationMessage.showMessage(ChangeRootFolderActivity.this, 
									ChangeRootFolderActivity.this.getResources().getString(R.string.change_root_folder_error_selecting_root_folder_title), 
									ChangeRootFolderActivity.this.getResources().getString(R.string.change_root_folder_error_selecting_root_folder_message));
						}
					} else {
						NotificationMessage.showMessage(ChangeRootFolderActivity.this, 
								BaseApp.getAppContext().getResources().getString(R.string.root_folder_permissions_error_title), 
								BaseApp.getAppContext().getResources().getString(R.string.root_folder_permissions_error_message));
					}
				} else {
					NotificationMessage.showMessage(ChangeRootFolderActivity.this, 
							ChangeRootFolderActivity.this.getResources().getString(R.string.change_root_folder_error_selecting_root_folder_title), 
							ChangeRootFolderActivity.this.getResources().getString(R.string.change_root_folder_error_selecting_root_folder_message));
				}
			}
    	});
    	
    	cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller the default RESULT_CANCELED.
				finish();
			}
    	});
    }
}
