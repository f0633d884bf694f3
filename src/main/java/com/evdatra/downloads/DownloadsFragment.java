package com.evdatra.downloads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.evdatra.R;
import com.evdatra.constants.Constants;
import com.evdatra.downloads.DownloadsAdapter.DownloadsHolder;
import com.evdatra.error.ErrorManager;
import com.evdatra.main.BaseApp;
import com.evdatra.main.interfaces.Configurable;
import com.evdatra.notifications.NotificationMessage;
import com.evdatra.select_folder.SelectFolderActivity;
import com.evdatra.tabs.TabLayoutActivity;
import com.evdatra.tabs.TabsEnum;
import com.evdatra.tracking.DownloadsTracker;
import com.evdatra.tracking.ToolbarTracker;
import com.evdatra.utils.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Fragment that shows the downloaded songs and folders
 * 
 */
public class DownloadsFragment extends SherlockListFragment implements Observer, Configurable {

	private File[] results;
	private Button backButton;
	private Button homeButton;
	private Button newFolderButton;
	private Button addPlaylistButton;
	private TextView breadcrumbsTextView;
	private DownloadsAdapter adapter;
	private int listViewPosition;

	@Override
	public void configurationLoaded() {
		// Nothing to do here
	}

	@Override
	public void update(Observable observable, Object data) {
		// Refresh view with new contents
		if (data instanceof BrowserStatus) {
			BrowserStatus bs = (BrowserStatus) data;
			// The list and buttons are rebuilt only when the manager reports a folder change.
			// Error-only notifications skip this block and still show their dialogs below.
			if ( bs != null && bs.getCurrentDirectorychanged() != null && bs.getCurrentDirectorychanged() == true) {
				results = bs.getFiles();
				// A new adapter is built on each folder change. The results field must stay in
				// step with it, because onListItemClick indexes results by the adapter position.
				adapter = new DownloadsAdapter(getActivity(), R.layout.downloads_listview_row, results);
				setListAdapter(adapter);
				// Scroll down the list to the last position
				getListView().setSelectionFromTop(listViewPosition, 0);	
				breadcrumbsTextView.setText((BaseApp.getDownloadsManager().getCurrentFolder().getAbsolutePath()));
				// Enable/disable toolbar buttons depending on the current folder
				try {
					// Back is disabled only at the absolute root folder. The try block is there
					// because a failure reading either root path leaves every button in its
					// earlier state instead of crashing the refresh.
					if (BaseApp.getDownloadsManager().getCurrentFolder().getAbsolutePath().equals((String)FileUtils.getRootFolderPath().getProperty1()))
						backButton.setEnabled(false);
					else
						backButton.setEnabled(true);
					
					// Home is compared with the user-selected root, so it can be disabled while
					// Back is still enabled when the user root lies below the absolute root.
					if (BaseApp.getDownloadsManager().getCurrentFolder().getAbsolutePath().equals((String)FileUtils.getUserSelectedRootFolderPath().getProperty1()))
						homeButton.setEnabled(false);
					else
						homeButton.setEnabled(true);
					
					// Disable new folder button if the user cant write in this folder
					if (BaseApp.getDownloadsManager().getCurrentFolder().canWrite())
						newFolderButton.setEnabled(true);
					else 
						newFolderButton.setEnabled(false);
					
					// Enable/disable "Add folder playlist" button		
					if (bs.getFiles().length > 0 && !BaseApp.getDownloadsManager().getCurrentFolder().getAbsolutePath().equals((String)FileUtils.getRootFolderPath().getProperty1()) ) {
						// The folder playlist button needs at least one entry, and is never
						// offered at the absolute root. Note that the entries counted here can be
						// subfolders as well as files.
						addPlaylistButton.setEnabled(true);
					} else {
						addPlaylistButton.setEnabled(false);
					}
					
				} catch (Exception e) {
					// Nothing to do here
				}
			}
			
			// Show error to user if something occured creating a new folder
			if (bs != null && bs.getErrorCreatingDirectory() != null && bs.getErrorCreatingDirectory() == true) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.downloads_error_creating_folder_message)
					   .setTitle(R.string.downloads_error_creating_folder_title);
				builder.setPositiveButton(R.string.ok, new Dialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				// Show dialog
				builder.show();
			}
			
			// Show error to user if something occured renaming an existing file or folder
			if (bs != null && bs.getErrorRenaming() != null && bs.getErrorRenaming() == true) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.downloads_error_renaming_message)
					   .setTitle(R.string.downloads_error_renaming_title);
				builder.setPositiveButton(R.string.ok, new Dialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				// Show dialog
				builder.show();
			}
			
			// After an unrecoverable or categorized error, all toolbar buttons stay disabled until
			// a later folder change re-enables them in the block above.
			if (bs != null && bs.getUnrecoverableError() != null && bs.getUnrecoverableError() == true) {
				// Show error to the user
				ErrorManager.showUnrecoberableError(getActivity());
				// Disable actionBar buttons
				backButton.setEnabled(false);
				homeButton.setEnabled(false);
				newFolderButton.setEnabled(false);
				addPlaylistButton.setEnabled(false);
			}
			
			// A categorized error is shown only when both its title and its message are present.
			// Otherwise it is ignored and the buttons keep their state.
			if (bs != null && bs.getCategorizedError() != null && bs.getCategorizedError() == true && bs.getErrorTitle() != null && bs.getErrorMessage() != null) {
				// Show error to the user
				ErrorManager.showError(getActivity(), bs.getErrorTitle(), bs.getErrorMessage());
				// Disable actionBar buttons
				backButton.setEnabled(false);
				homeButton.setEnabled(false);
				newFolderButton.setEnabled(false);
				addPlaylistButton.setEnabled(false);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Call to parent onCreate
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Call to parent onCreateView
		super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        final View layoutView = inflater.inflate(R.layout.downloads_layout, container, false);
        
		// Configure widgets
        backButton = (Button)layoutView.findViewById(R.id.downloads_back_button1);
        homeButton = (Button)layoutView.findViewById(R.id.downloads_home_button1);
        newFolderButton = (Button)layoutView.findViewById(R.id.downloads_new_folder_button);
        addPlaylistButton = (Button)layoutView.findViewById(R.id.downloads_add_playlist_button1);
        breadcrumbsTextView = (TextView)layoutView.findViewById(R.id.downloads_breadcrumbs_textView1);
	
		registerEvents();
		return layoutView;
	}

	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		// Call to parent onActivityCreated
	    super.onActivityCreated(savedInstanceState);
	    // Register this fragment as observer from directory browser class
	    BaseApp.getDownloadsManager().addObserver(this);
	    // Allows selecting only one item of the adapter
	    getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    // Register for context menu
	    registerForContextMenu(getListView());
	}

	@Override
	public void onResume() {
	    // Call to parent onResume
	    super.onResume();
	    // On the first resume there is no current folder yet, so the root is opened. Later resumes
	    // re-read the current folder so that changes made elsewhere show up.
	    if (BaseApp.getDownloadsManager().getCurrentFolder() == null)
	    	BaseApp.getDownloadsManager().setRootFolderAsCurrent();
	    else
	    	BaseApp.getDownloadsManager().refreshCurrentFolder();
	}

	@Override
	public void onPause() {
		// Call to parent onPause
	    super.onPause();
	    // Remember the lisView position for next fragment creation
	    listViewPosition = getListView().getFirstVisiblePosition();
	}

	@Override
	public void onDestroyView() {
		// Call to parent onDestroyView
	    super.onDestroyView();
	    // End this fragment as observer from directory browser class
	    BaseApp.getDownloadsManager().deleteObserver(this);			
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		// Call to parent onCreateContextMenu
		super.onCreateContextMenu(menu, v, menuInfo);
		// MENU SHOWN WHEN A FILE OR FOLDER IS LONG CLICKED
		final File itemFile = ((DownloadsHolder)((AdapterContextMenuInfo)menuInfo).targetView.getTag()).itemFile;
		final MenuInflater inflater = getActivity().getMenuInflater();
		
		// An entry that is neither a file nor a directory, for example one deleted since the list
		// was built, gets no menu items.
		if (itemFile.isFile())
			inflater.inflate(R.layout.downloads_file_menu, menu);
		else if (itemFile.isDirectory())
			inflater.inflate(R.layout.downloads_folder_menu, menu);
	}
	
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		ArrayList<File> songs = new ArrayList<File>();
		// The same holder lookup as in onCreateContextMenu. It is done before the dialogs so that
		// their listeners capture this exact File.
		final File itemFile = ((DownloadsHolder)((AdapterContextMenuInfo)item.getMenuInfo()).targetView.getTag()).itemFile;
		// Track selected item
		DownloadsTracker.track(item);
		// MENU SHOWN WHEN A FILE OR FOLDER IS LONG CLICKED		
		if (item.getItemId() == R.id.downloads_popup_menu_delete_song) {
			// *** DELETE VIA CONTEXT MENU ***			
			// Create alert dialog of confirmation
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.downloads_confirm_delete_song_message)
				   .setTitle(R.string.downloads_confirm_delete_song_title);
			builder.setPositiveButton(R.string.ok, new Dialog.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Try to delete song from player
					BaseApp.getPlayerManager().deleteSongs(new File[] { itemFile });
					// The song is removed from the player first, so the player does not keep a
					// reference to a file that no longer exists.
					BaseApp.getDownloadsManager().deleteFile(itemFile);					
				}
			});
						
			builder.setNegativeButton(R.string.cancel, new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Dismiss dialog
					dialog.dismiss();
				}
			});			
			// Show dialog			
			builder.show();
		} else if (item.getItemId() == R.id.downloads_popup_menu_move_song) {			
			// *** MOVE VIA CONTEXT MENU ***
			// Show activity for results of directory to save folder into
			Intent selectFolderIntent1 = new Intent(getActivity(), SelectFolderActivity.class);
			selectFolderIntent1.putExtra("fileToMove", itemFile);
			// Request code 1 is handled in onActivityResult. The destination folder comes back
			// under "destinationFolderToMove".
			startActivityForResult(selectFolderIntent1, Constants.SELECT_FOLDER_ACTIVITY_CODE);
		} else if (item.getItemId() == R.id.downloads_popup_menu_share_song) {
			// *** SHARE VIA CONTEXT MENU ***
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse(Uri.encode("file://" + itemFile.getAbsolutePath(), "!#$%&'()*+,/:;=?@[]~")));
			shareIntent.setType("audio/*");
			startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.downloads_share_send_to)));
		} else if (item.getItemId() == R.id.downloads_popup_menu_rename_song) {
			// *** RENAME FILE VIA CONTEXT MENU ***
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setTitle(R.string.downloads_menu_rename_song_title);
	        builder.setMessage(R.string.downloads_menu_rename_song_message);
	
	        final EditText renameFileInput = new EditText(BaseApp.getAppContext());
	        renameFileInput.setText(FileUtils.getFileNameWithoutExtension(itemFile));
	        InputFilter[] FilterArray = new InputFilter[1];
	        // Limits the base name to 150 characters. The ".mp3" suffix is added on top, up to 154
	        // characters in total.
	        FilterArray[0] = new LengthFilter(150); 
	        renameFileInput.setFilters(FilterArray);
	        builder.setView(renameFileInput);	
	        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {                        
	                // The extension is always forced to ".mp3", whatever extension the file had
	                // before. An empty input gives the name ".mp3".
	                String newFileName = renameFileInput.getText().toString() + ".mp3";
	                // Delete song from playlist if is in
	                BaseApp.getPlayerManager().deleteSongs(new File[] { itemFile });
	                // Rename file and refresh UI
	                BaseApp.getDownloadsManager().renameFile(itemFile, newFileName);
	                // Dismiss dialog
	                dialog.dismiss();
	            }
	        });
	        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                dialog.dismiss();
	            }
	        });
	        // Show dialog
	        builder.show();	
		} else if (item.getItemId() == R.id.downloads_popup_menu_set_ringtone) {
			// *** SET AS RINGTONE VIA CONTEXT MENU ***
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, itemFile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, itemFile.getName());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.Audio.Media.ARTIST, "mp3downloader");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);

			Uri uri = MediaStore.Audio.Media.getContentUriForPath(itemFile
					.getAbsolutePath());
			// Any existing MediaStore row for this path is deleted first, so the insert does not
			// create a duplicate entry for the same file.
			getActivity().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { itemFile.getAbsolutePath() });
			// The insert returns the content URI of the new row, and that URI is what becomes the
			// default ringtone.
			Uri newUri = getActivity().getApplicationContext().getContentResolver().insert(uri, values);
			RingtoneManager.setActualDefaultRingtoneUri(getActivity(),
					RingtoneManager.TYPE_RINGTONE, newUri);
			// Show toast with confirmation of ringtone saved successfully
			Toast.makeText(getActivity(), R.string.downloads_menu_set_ringtone_successfully, Toast.LENGTH_LONG).show();
		} else if (item.getItemId() == R.id.downloads_popup_menu_download_ringtone) {
	        // *** DOWNLOAD THIS RINGTONE VIA CONTEXT MENU ***
	        try {
				// The file name, including its extension, is URL-encoded in UTF-8 and appended to
				// the constant base. UTF-8 is always supported, so the catch block is only there
				// because the checked exception has to be handled.
				Intent browserIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.R_M_U_1 + URLEncoder.encode(itemFile.getName(), "UTF-8")));
				startActivity(browserIntent);
			} catch (UnsupportedEncodingException e) {
				NotificationMessage.showMessage(getActivity(), BaseApp.getAppContext().getResources().getString(R.string.unrecoberable_error_title),
						BaseApp.getAppContext().getResources().getString(R.string.downloads_menu_download_ringtone_failed));
			}
		 } else if (item.getItemId() == R.id.downloads_popup_menu_add_song_playlist) {
			// *** ADD TO PLAYLIST VIA CONTEXT MENU ***
			// Change to player fragment tab
			((TabLayoutActivity)getActivity()).changeToTab(TabsEnum.PLAYER);
			// Try to add song to player
			BaseApp.getPlayerManager().addSongs(new File[] { itemFile }, true);
		} else if (item.getItemId() == R.id.downloads_popup_menu_delete_folder) {
			// *** DELETE FOLDER VIA CONTEXT MENU ***
			// Create alert dialog of confirmation
			AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
			builder1.setMessage(R.string.downloads_confirm_delete_folder_message).setTitle(R.string.downloads_confirm_delete_folder_title);
			builder1.setPositiveButton(R.string.ok, new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Try deleting all contained files in the folder from the player
					ArrayList<File> folderFiles = new ArrayList<File>();
					// Collects every file under the folder, at any depth, so that all of them can
					// be removed from the player before the folder is deleted.
					FileUtils.getDirectoryFilesRecursively(itemFile, folderFiles);
					BaseApp.getPlayerManager().deleteSongs(folderFiles.toArray(new File[folderFiles.size()]));
					// Delete folder and it's contents
					BaseApp.getDownloadsManager().deleteFolder(itemFile);
				}
			});
			builder1.setNegativeButton(R.string.cancel, new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Dismiss dialog
					dialog.dismiss();
				}
			});
			builder1.show();
		} else if (item.getItemId() == R.id.downloads_popup_menu_add_songs_playlist) {
			// *** ADD TO PLAYLIST VIA CONTEXT MENU ***
			// Get all files inside the directory and his subdirectories
			FileUtils.getDirectoryFilesRecursively(itemFile, songs);
			((TabLayoutActivity)getActivity()).changeToTab(TabsEnum.PLAYER);
			BaseApp.getPlayerManager().addSongs(songs.toArray(new File[songs.size()]), true);
		} else if (item.getItemId() == R.id.downloads_popup_menu_move_folder) {
			// *** MOVE VIA CONTEXT MENU ***
			// Show activity for results of directory to save folder into
			Intent selectFolderIntent2 = new Intent(getActivity(), SelectFolderActivity.class);
			selectFolderIntent2.putExtra("fileToMove", itemFile);
			startActivityForResult(selectFolderIntent2, Constants.SELECT_FOLDER_ACTIVITY_CODE);
		} else if (item.getItemId() == R.id.downloads_popup_menu_rename_folder) {
			// *** RENAME FOLDER VIA CONTEXT MENU ***
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.downloads_menu_rename_folder_title);
	        builder.setMessage(R.string.downloads_menu_rename_folder_message);
	        final EditText renameFolderInput = new EditText(BaseApp.getAppContext());
	        InputFilter[] FilterArray = new InputFilter[1];
	        // Folder names and new folder names are limited to 50 characters.
	        FilterArray[0] = new LengthFilter(50); 
	        renameFolderInput.setFilters(FilterArray);
	        renameFolderInput.setText(itemFile.getName());
	        builder.setView(renameFolderInput);	
	        builder.setPositiveButton(getActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {                        
	                String newFileName = renameFolderInput.getText().toString();
	                // Delete child files of this directory from playlist if they are in.
	                ArrayList<File> folderFiles = new ArrayList<File>();
					// Child paths change when the folder is renamed, so they are removed from the
					// playlist using the old paths first.
					FileUtils.getDirectoryFilesRecursively(itemFile, folderFiles);
					BaseApp.getPlayerManager().deleteSongs(folderFiles.toArray(new File[folderFiles.size()]));
					// Rename folder
					BaseApp.getDownloadsManager().renameFile(itemFile, newFileName);
                    // Dismiss dialog
                    dialog.dismiss();
	            }
	        });
	        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                dialog.dismiss();
	            }
	        });
       	    builder.show();			                    				
		}		
		return true;
	}

	@Override
	public void onListItemClick(ListView l, final View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	    // Uses the results array from the last folder change. This relies on it matching the
	    // adapter currently set on the list.
	    if (results[position].isDirectory()) {
	    	// Refresh current directory and update the UI
	    	BaseApp.getDownloadsManager().setCurrentFolder(results[position]);
	    } else {
	    	// Change to player fragment tab
	    	((TabLayoutActivity)getActivity()).changeToTab(TabsEnum.PLAYER);
	    	BaseApp.getPlayerManager().addSongPlaying(results[position]);	    	
	    }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File destinationFolder;		
		// Check which request we're responding to
		switch (requestCode) {
		case Constants.SELECT_FOLDER_ACTIVITY_CODE:
			// Make sure the request was successful
			if (resultCode == Activity.RESULT_OK) {
				// The user selected a folder from SelectFolderActivity
				destinationFolder = (File)data.getSerializableExtra("destinationFolderToMove");
				if (destinationFolder != null)					
					BaseApp.getDownloadsManager().setCurrentFolder(destinationFolder);
				break;
			}
		}
	}

	/**
	 * Called when user changes root directory setting
	 */
	public void onRootDirectoryChanged() {
        // Resets to the root, because the previous current folder may lie outside the new root.
        BaseApp.getDownloadsManager().setRootFolderAsCurrent();
	}
	
	/**
	 * Register events of Fragment class buttons.
	 * - Action bar back button
	 * - Action bar home button
	 * - Action bar new folder button
	 * - Action bar add playlist button
	 */
	private void registerEvents() {
		// *** EVENTS FOR ACTION BAR ***
		backButton.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	// Go back to the last visited folder
	        	BaseApp.getDownloadsManager().backFolder();
	        	ToolbarTracker.backClicked();
	        }
	    });
		
		// EVENTS FOR ACTION BAR
		homeButton.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	// Refresh view and put default downloads folder as current folder
	        	BaseApp.getDownloadsManager().setRootFolderAsCurrent();
	        	ToolbarTracker.homeClicked();
	        }
	    });
		
		// EVENTS FOR ACTION BAR
		newFolderButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				alert.setTitle(R.string.downloads_new_folder);
				alert.setMessage(R.string.downloads_new_folder_name);				
				// Set an EditText view to get user input
				final EditText input = new EditText(BaseApp.getAppContext());						
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new LengthFilter(50); 
				input.setFilters(FilterArray);
				alert.setView(input);
				                                                    
				alert.setPositiveButton(getActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {                        
						String folderName = input.getText().toString();
						// The name is passed on exactly as typed. Empty names and duplicate names
						// are left for the manager to reject, which it reports through the error
						// flag for folder creation.
						BaseApp.getDownloadsManager().addFolderToCurrent(folderName);
						// Dismiss dialog
						dialog.dismiss();
					} 
				});
				
				alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});		              	         	  
				// Show dialog
				alert.show();
				ToolbarTracker.newFolderClicked();
			}
		});

		addPlaylistButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				File currentFolder = BaseApp.getDownloadsManager().getCurrentFolder();
				// The current folder can be null before the first resume. In that case the click
				// does nothing.
				if (currentFolder != null) {
					ArrayList<File> songs = new ArrayList<File>();
					// Change to player fragment tab
					((TabLayoutActivity)getActivity()).changeToTab(TabsEnum.PLAYER);
					FileUtils.getDirectoryFilesRecursively(currentFolder, songs);
					BaseApp.getPlayerManager().addSongs(songs.toArray(new File[songs.size()]), true);
				}
			}
		});
	}
	
}
