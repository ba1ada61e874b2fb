/*
 * Shows a folder picker for external storage as a chain of AlertDialogs, backed by a FileManager
 * that tracks the current directory. fileList holds entry names for that directory, with an "Up"
 * entry first except at the root, and fileAdapter renders it. Tapping an entry closes the dialog,
 * so refreshFolder moves the FileManager's cursor, rebuilds the list and adapter, and opens a new
 * dialog. OK stores the current directory in mediaPath and passes it to the registered listener,
 * and the neutral button creates a subfolder.
 */
package com.solrivo.android.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.acontech.android.secret.video.recorder.library.R;
import com.solrivo.android.video.adapter.FileArrayAdapter;

import java.io.File;
import java.util.ArrayList;

public class ChooseFolder {
	private Activity activity;
	private FileManager fileManager;
	private ArrayList<String> fileList;
	private FileArrayAdapter fileAdapter;
	
	/**
	 * Set to the current directory when OK is pressed on a readable and writable folder, and reset
	 * to null when an entry or folder turns out to be unusable.
	 */
	private String mediaPath;

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	/**
	 * initFileList runs before setHomeDir, so it clears the list and may add "Up" before the home
	 * directory's entries are appended.
	 */
	public ChooseFolder(Activity activity) {
		this.activity = activity;
		fileManager = new FileManager();
		fileManager.setShowHiddenFiles(false);
		fileManager.setSortType(FileManager.SORT_FOLDERS_FIRST);
		fileList = new ArrayList<String>();
		initFileList();
		fileList.addAll(fileManager.setHomeDir(Environment.getExternalStorageDirectory().getPath()));
		fileAdapter = new FileArrayAdapter(activity, android.R.layout.select_dialog_item, fileList, fileManager);
	}

	/**
	 * Each call builds a fresh dialog around the current fileAdapter, so it must be called again
	 * after every navigation to show the updated list.
	 */
	public void showDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.choose_folder);
		builder.setAdapter(fileAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String fileChosen = fileList.get(which);
				// Entries are names relative to the current directory: with current directory
				// "/sdcard" and entry "DCIM", this gives "/sdcard/DCIM".
				final File chosenFile = new File(fileManager.getCurrentDir()+"/"+fileChosen);
				// "Up" at position 0 is not a real file, so it passes even when unreadable; any
				// other unreadable entry clears mediaPath and reopens the same folder once the
				// alert is closed.
				if(!chosenFile.canRead()) {
					if(which == 0 && fileChosen.equalsIgnoreCase("Up")) {
					}
					else {
						mediaPath = null;
						showAlert("Can't read file due to permissions",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								refreshFolder();
							}
						});
						return;
					}
				}
				if(which == 0 && fileChosen.equalsIgnoreCase("Up")) {//scroll to parent directory
					refreshFolder(FileManager.DIR_CURSOR.PREV);
				} else {
					if(chosenFile.isDirectory()) {//scroll to sub directory
						refreshFolder(FileManager.DIR_CURSOR.NEXT,chosenFile,null);
					} else if(chosenFile.isFile()) {//file selected
						// A plain file leaves the directory unchanged and reopens the list.
						refreshFolder(FileManager.DIR_CURSOR.CURRENT,chosenFile,fileSelectedListener);
					}
				}
			}
		});
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.btn_name_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {//choose current directory as save folder
				String curDir = fileManager.getCurrentDir();
				File file = new File(curDir);
				// A folder is accepted only if it can be both read and written.
				if(!file.canRead() || !file.canWrite()) {
					mediaPath = null;
					showAlert(R.string.cannot_save_folder,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							refreshFolder();
						}
					});
				}
				else {
					mediaPath = curDir;
					if(fileSelectedListener!=null) {
						if(fileSelectedListener.OnSelectedFile(file)) {
						}
					}
				}
			}
		});
		builder.setNeutralButton(R.string.new_folder, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				makeFolder();
			}
		});
		
		// Cancel has no listener, so the dialog just closes and mediaPath keeps its earlier value.
		builder.setNegativeButton(R.string.btn_name_cancel, null);
		builder.show();
	}

	private void refreshFolder() {
		refreshFolder(FileManager.DIR_CURSOR.CURRENT,null,null);

	}

	private void refreshFolder(FileManager.DIR_CURSOR at) {
		refreshFolder(at,null,null);
	}

	/**
	 * Navigation happens only when the current directory is readable; otherwise the list and
	 * adapter stay as they were. In both cases the dialog is reopened at the end.
	 */
	private void refreshFolder(FileManager.DIR_CURSOR at, File subDir, OnFileSelectedListener listener) {
		File curDir = new File(fileManager.getCurrentDir());
		if(!curDir.canRead()) {
		}
		else {
			switch(at) {
			case PREV:
				fileManager.setPreviousDir();
				break;
			case NEXT:
				// Only the subdirectory's name is passed, so the FileManager resolves it against
				// its current directory.
				fileManager.setNextDir(subDir.getName(), false);
				break;
			case CURRENT:
				break;
			}
			initFileList();
			ArrayList<String> newFileList = fileManager.populateList();
			for(String f: newFileList) {
				fileList.add(f);
			}
			fileAdapter = new FileArrayAdapter(activity, android.R.layout.select_dialog_item, fileList, fileManager);
		}
		showDialog();
	}

	/**
	 * Stops the old adapter's thumbnail work before the list it reads is cleared. "Up" is left out
	 * at "/" because the root has no parent.
	 */
	private void initFileList() {
		if(fileAdapter!=null) {
			fileAdapter.setStopThumbCreator();
		}
		if(fileList != null) {
			fileList.clear();
			if(!"/".equalsIgnoreCase(fileManager.getCurrentDir())) {
				fileList.add("Up");
			}
		}
	}
	
	@SuppressLint("InflateParams") 
	private void makeFolder() {
		LayoutInflater inflaterLayout = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View textEntryView = inflaterLayout.inflate(R.layout.input_edit, null);
		new AlertDialog.Builder(activity)
		.setTitle(R.string.new_folder)
		.setView(textEntryView)
		.setNegativeButton(R.string.btn_name_cancel, null)
		.setPositiveButton(R.string.btn_name_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog1, int whichButton) {
				EditText folderName = (EditText)textEntryView.findViewById(R.id.input_edit);
				String newFolderName = folderName.getText().toString();
				// A blank or whitespace-only name shows an alert, then reopens the name prompt.
				if("".equals(newFolderName.trim())) {
					showAlert(R.string.enter_folder_name,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							makeFolder();
						}
					});
				} else {
					// mkdirs also creates missing parents, so a name like "a/b" makes nested
					// folders. If the folder already exists, the prompt closes without reopening
					// the browser.
					File newFolder = new File(fileManager.getCurrentDir()+File.separator+newFolderName);
					if(!newFolder.exists()) {
						if(newFolder.mkdirs())
							refreshFolder();//refresh current directory
						else {
							showAlert(R.string.cannot_create_folder,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									refreshFolder();
								}
							});
						}
					}
				}
			}
		}).show();
	}
	
	protected void showAlert(int msgResId) {
		showAlert(msgResId,null);
	}

	/**
	 * All alerts share the icon and title; the listener runs when Close is pressed, and null just
	 * dismisses.
	 */
	private void showAlert(int msgResId, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity)
		.setIcon(R.drawable.directory_icon)
		.setTitle(R.string.dialog_noti)
		.setMessage(msgResId)
		.setNeutralButton(R.string.dialog_close, listener)
		.show();
	}
	
	protected void showAlert(String msg) {
		showAlert(msg,null);
	}

	private void showAlert(String msg, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity)
		.setIcon(R.drawable.directory_icon)
		.setTitle(R.string.dialog_noti)
		.setMessage(msg)
		.setNeutralButton(R.string.dialog_close, listener)
		.show();
	}

	private boolean externalMemoryAvailable() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes gives
	 * 4,096,000; when storage is not mounted the result is 0.
	 */
	private long getAvailableExternalMemorySize(String path) {
		if(externalMemoryAvailable()) {
			File dir = new File(path);
			StatFs stat = new StatFs(dir.getPath());
			long blockSize = stat.getBlockSize();
			long availBlockSize = stat.getAvailableBlocks();
			return availBlockSize*blockSize;
		}
		return 0;
	}
	
	/**
	 * Callback that receives the folder accepted with OK.
	 */
	public interface OnFileSelectedListener {
		public boolean OnSelectedFile(File selectedFile);
	}
	
	/**
	 * Called from the OK button with the current directory when one is set.
	 */
	private OnFileSelectedListener fileSelectedListener;

	public void setOnFileSelected(OnFileSelectedListener listener) {
		this.fileSelectedListener = listener;
	}
	public OnFileSelectedListener getOnFileSelected() {
		return fileSelectedListener;
	}
}
