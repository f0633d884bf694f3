/*
 * Lets the user browse folders and pick a destination for the file or folder passed in the
 * starting intent under fileToMove. The activity owns a SelectFolderManager and observes it: the
 * back, new-folder and move-here buttons and directory clicks call into the manager, which answers
 * by notifying a FolderSelectorStatus. The update method turns that status into a new listing,
 * button states, dialogs or a progress view. When a move succeeds, the destination is returned
 * under destinationFolderToMove with RESULT_OK and the activity finishes; Cancel finishes without
 * setting a result.
 */
package com.evdatra.select_folder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.evdatra.R;
import com.evdatra.error.ErrorManager;
import com.evdatra.main.BaseApp;
import com.evdatra.notifications.NotificationMessage;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class SelectFolderActivity extends SherlockListActivity implements Observer {

	private Button backButton;
	private Button newFolderButton;
	private Button cancelButton;
	private Button moveHereButton;
	private Context context = this;
	private SelectFolderAdapter adapter;
	private File[] folders;
	private SelectFolderManager sfm;
	private TextView breadcrumbsTextView;
	private File fileToMove;
	private ProgressBar moveFolderProgressBar;
	
	/**
	 * Handles each status from the manager with independent checks, although the manager fills in
	 * only the fields for one event. Observable calls this on the thread that notified, and for
	 * the move task that is the UI thread through onPreExecute and onPostExecute, so touching
	 * views here is allowed.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof FolderSelectorStatus){
			FolderSelectorStatus fss = (FolderSelectorStatus)data;
			// Rebuilds the adapter from the new listing, so list positions match indexes into
			// folders, which onListItemClick relies on.
			if (fss!=null && fss.getCurrentDirectorychanged()!=null && fss.getCurrentDirectorychanged()){
				this.folders = fss.getFolders();
				this.adapter = new SelectFolderAdapter(this, R.layout.select_folder_listview_row, this.folders);
				setListAdapter(this.adapter);
				this.breadcrumbsTextView.setText(sfm.getCurrentFolder().getAbsolutePath());
				if (fss.getShowingRootDirectory()!=null && fss.getShowingRootDirectory()){
					this.backButton.setEnabled(false);
				}else{
					this.backButton.setEnabled(true);
				}
				// Creating a folder is offered only where the current folder is writable.
				if (sfm.getCurrentFolder().canWrite()){
					this.newFolderButton.setEnabled(true);
				}else{
					this.newFolderButton.setEnabled(false);
				}
			}
			if (fss!=null && fss.getErrorCreatingDirectory()!=null && fss.getErrorCreatingDirectory()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.downloads_error_creating_folder_message)
				       .setTitle(R.string.downloads_error_creating_folder_title);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                   dialog.dismiss();
		               }
           		});
				builder.show();
			}
			
			if (fss!=null && fss.getUnrecoverableError()!=null && fss.getUnrecoverableError()){
				ErrorManager.showUnrecoberableError(this);
			}
			
			if (fss!=null && fss.getCategorizedError()!=null && fss.getCategorizedError() && fss.getErrorTitle()!=null && fss.getErrorMessage()!=null){
				ErrorManager.showError(this, fss.getErrorTitle(), fss.getErrorMessage());
			}
			
			// While copying, the list is hidden and every button is disabled, so no navigation or
			// second move can start during the operation.
			if (fss!=null && fss.getCopyingFile()!=null && fss.getCopyingFile()){
				this.moveFolderProgressBar.setVisibility(View.VISIBLE);
				this.getListView().setVisibility(View.GONE);
				this.backButton.setEnabled(false);
				this.newFolderButton.setEnabled(false);
				this.cancelButton.setEnabled(false);
				this.moveHereButton.setEnabled(false);
			}
			
			// Completion status: the controls come back in either case, but only a successful copy
			// returns the destination and closes; on failure the error dialog comes from the
			// categorized status sent just before.
			if (fss!=null && fss.getCopyingFile()!=null && !fss.getCopyingFile() && fss.getDestinationFolder()!=null && fss.getSuccessCopying()!=null){
				File destinationFolder = fss.getDestinationFolder();
				Boolean successCopying = fss.getSuccessCopying();
				this.moveFolderProgressBar.setVisibility(View.GONE);
				this.getListView().setVisibility(View.VISIBLE);
				this.backButton.setEnabled(true);
				this.newFolderButton.setEnabled(true);
				this.cancelButton.setEnabled(true);
				this.moveHereButton.setEnabled(true);
				if (successCopying){
					Intent resultIntent = new Intent();
					resultIntent.putExtra("destinationFolderToMove", destinationFolder);
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_folder_layout);
		this.backButton = (Button) findViewById(R.id.select_folder_back_button1);
		this.newFolderButton = (Button) findViewById(R.id.select_folder_new_folder_button1);
		this.cancelButton = (Button) findViewById(R.id.select_folder_cancel_button1);
		this.moveHereButton = (Button) findViewById(R.id.select_folder_move_here_button1);
		this.breadcrumbsTextView = (TextView) findViewById(R.id.select_folder_breadcrumbs_textView1);
		this.moveFolderProgressBar = (ProgressBar) findViewById(R.id.select_folder_progress_bar1);
		// The manager is created and observed here, before onResume makes the first call that can
		// notify, so no status is missed.
		this.sfm = new SelectFolderManager();
		this.sfm.addObserver(this);
		this.registerEvents();
		Intent i = getIntent();
		// Without a fileToMove extra there is nothing to move, so the activity closes at once.
		if (i != null && i.getSerializableExtra("fileToMove")!=null){
			fileToMove = (File) i.getSerializableExtra("fileToMove");
		}else{
			finish();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Each resume starts browsing in the folder that holds the file, which hides the file
		// itself from that listing and resets any earlier navigation.
		this.sfm.setCurrentFolder(this.fileToMove.getParentFile(), this.fileToMove);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    // Only directories navigate; fileToMove is passed again so it stays excluded from the new
	    // listing.
	    if (folders[position].isDirectory()){
	    	sfm.setCurrentFolder(folders[position],fileToMove);
	    }
	}
	
	private void registerEvents(){
		this.backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The manager does nothing here at the root folder path, since it refuses to go
				// above it.
				sfm.backFolder(fileToMove);
			}
		});
		
		this.newFolderButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				AlertDialog.Builder alert = new AlertDialog.Builder(context);

				alert.setTitle(context.getString(R.string.select_folder_new_folder));
				alert.setMessage(context.getString(R.string.select_folder_new_folder_name));

				final EditText input = new EditText(BaseApp.getAppContext());
				alert.setView(input);
				
				alert.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					String folderName = input.getText().toString();
					// The raw text becomes the folder name; a failure, for example an empty or
					// existing name, comes back as an error-creating-directory status.
					sfm.addFolderToCurrent(folderName, fileToMove);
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
		
		this.moveHereButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				File destinationFolder = sfm.getCurrentFolder();
				
				//Both the destination folder and the file to move must be accessible.
				if (destinationFolder != null && destinationFolder.canRead() && destinationFolder.canWrite() && fileToMove.canWrite()){
					// Starts the background move; progress and result arrive later through update.
					sfm.moveTo(fileToMove, destinationFolder);
				}else{
					NotificationMessage.showMessage(
							SelectFolderActivity.this, 
							BaseApp.getAppContext().getResources().getString(R.string.root_folder_permissions_error_title), 
							BaseApp.getAppContext().getResources().getString(R.string.root_folder_permissions_error_message));
				}
			}
		});
		
		this.cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
