/*
 * The rows show names at once. A background thread then walks a copy of them, makes a micro
 * thumbnail for each video file, stores it in a concurrent map and posts notifyDataSetChanged to
 * the UI thread, where getView redraws the row with it. setStopThumbCreator ends the thread at its
 * next check and stops further posts.
 */
package com.solrivo.android.video.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.acontech.android.secret.video.recorder.library.R;
import com.solrivo.android.utility.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows the entries of FileManager's current folder as it is when the adapter is made: each
 * name with the folder icon beside folders and "Up", and beside a video the thumbnail a
 * background thread makes for it.
 */
public class FileArrayAdapter extends ArrayAdapter<String> {
	private final Activity activity;
	private final String dir;
	private final Map<String, Bitmap> thumbnails = new ConcurrentHashMap<String, Bitmap>();
	private final Thread thumbCreator;
	/**
	 * volatile so the worker sees the UI thread's stop request at once without locking.
	 */
	private volatile boolean stopThumbCreator = false;

	public FileArrayAdapter(Activity activity, int resource, ArrayList<String> items,
			FileManager fileManager) {
		super(activity, resource, items);
		this.activity = activity;
		// Read once, so moving the FileManager later doesn't change where this adapter looks.
		this.dir = fileManager.getCurrentDir();
		// The items list is shared with the caller, which clears it later: the thread works on a
		// copy.
		final ArrayList<String> names = new ArrayList<String>(items);
		thumbCreator = new Thread(new Runnable() {
			public void run() {
				for (String name : names) {
					if (stopThumbCreator)
						return;
					if (!isVideo(name))
						continue;
					Bitmap thumb = null;
					try {
						thumb = ThumbnailUtils.createVideoThumbnail(new File(dir, name).getPath(),
								MediaStore.Images.Thumbnails.MICRO_KIND);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					// Checked again after the slow decode, so a stop asked for in the meantime
					// posts no refresh.
					if (thumb != null && !stopThumbCreator) {
						thumbnails.put(name, thumb);
						activity.runOnUiThread(new Runnable() {
							public void run() {
								notifyDataSetChanged();
							}
						});
					}
				}
			}
		});
		thumbCreator.start();
	}

	public void setStopThumbCreator() {
		stopThumbCreator = true;
		thumbCreator.interrupt();
	}

	private static boolean isVideo(String name) {
		String lower = name.toLowerCase();
		return lower.endsWith(".mp4") || lower.endsWith(".3gp");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		String name = getItem(position);
		Drawable icon = null;
		// An Up row at position 0 gets the folder icon without a disk check, as no such entry need
		// exist in dir.
		if ((position == 0 && "Up".equalsIgnoreCase(name))
				|| new File(dir, name).isDirectory()) {
			icon = activity.getResources().getDrawable(R.drawable.directory_icon);
		} else if (thumbnails.containsKey(name)) {
			icon = new BitmapDrawable(activity.getResources(), thumbnails.get(name));
		}
		// A null icon clears one left on a recycled convertView by an earlier row.
		view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		return view;
	}
}
