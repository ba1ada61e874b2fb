/*
 * Keeps one current folder path and lists it on demand. setHomeDir sets the path and lists it at
 * once, but setPreviousDir and setNextDir only move the path, so callers call populateList
 * afterwards for the new entries. The hidden and sort settings are read when listing, so they take
 * effect at the next populateList.
 */
package com.solrivo.android.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Walks a folder tree from a home folder and lists the current folder's entries by name.
 */
public class FileManager {

	public enum DIR_CURSOR { PREV, NEXT, CURRENT }

	/**
	 * Folders first, then files, each by name with case ignored.
	 */
	public static final int SORT_FOLDERS_FIRST = 2;

	private boolean showHiddenFiles;
	/**
	 * Starts at 0, so entries stay unsorted until SORT_FOLDERS_FIRST is set.
	 */
	private int sortType;
	private String currentDir;

	public void setShowHiddenFiles(boolean showHiddenFiles) {
		this.showHiddenFiles = showHiddenFiles;
	}

	/**
	 * Only SORT_FOLDERS_FIRST sorts; any other value keeps the folder's own order.
	 */
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	/**
	 * Null until a home folder is set.
	 */
	public String getCurrentDir() {
		return currentDir;
	}

	public ArrayList<String> setHomeDir(String path) {
		currentDir = path;
		return populateList();
	}

	/**
	 * Goes to the parent folder; the root stays where it is.
	 */
	public void setPreviousDir() {
		// getParent works on the path text, not the disk, and for the root it gives null.
		String parent = new File(currentDir).getParent();
		if (parent != null)
			currentDir = parent;
	}

	/**
	 * Goes into the sub folder name of the current one, or to name itself when it is a full path.
	 */
	public void setNextDir(String name, boolean isFullPath) {
		// The path isn't checked here; a missing folder or a file only shows up later as an empty
		// list.
		currentDir = isFullPath ? name : new File(currentDir, name).getPath();
	}

	/**
	 * The current folder's entry names after the hidden filter and the sort; empty when the
	 * folder can't be listed.
	 */
	public ArrayList<String> populateList() {
		ArrayList<String> names = new ArrayList<String>();
		final File dir = new File(currentDir);
		// list() gives null when the path isn't a readable folder, and names come back in no set
		// order.
		String[] list = dir.list();
		if (list == null)
			return names;
		for (String name : list) {
			if (showHiddenFiles || !name.startsWith("."))
				names.add(name);
		}
		if (sortType == SORT_FOLDERS_FIRST) {
			Collections.sort(names, new Comparator<String>() {
				public int compare(String a, String b) {
					boolean aDir = new File(dir, a).isDirectory();
					boolean bDir = new File(dir, b).isDirectory();
					// For example, alpha, b.txt and Movies sort to alpha, Movies, b.txt: folders
					// first, with case ignored.
					if (aDir != bDir)
						return aDir ? -1 : 1;
					return a.compareToIgnoreCase(b);
				}
			});
		}
		return names;
	}
}
