/*
 * addVideo appends rows in memory, and query returns every row in a MatrixCursor whatever the uri,
 * selection, arguments or order. The other operations change nothing. Rows live in the provider
 * instance, so each setupContentProvider call starts empty.
 */
package com.solrivo.android.video.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store under Robolectric: video rows that a test adds, registered for the
 * "media" authority.
 */
public class MediaStoreProvider extends ContentProvider {
	private final List<Object[]> rows = new ArrayList<Object[]>();

	public void addVideo(File file, long size, String mime, long durationMs) {
		// _ID is the 1-based row number; the slots hold id, path, display name, size, MIME type
		// and duration in ms.
		rows.add(new Object[] { rows.size() + 1, file.getPath(), file.getName(), size, mime, durationMs });
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] row : rows) {
			// RowBuilder.add by column name skips columns not in the projection, so callers can
			// ask for any subset.
			cursor.newRow().add(MediaStore.Video.Media._ID, row[0])
					.add(MediaStore.Video.Media.DATA, row[1])
					.add(MediaStore.Video.Media.DISPLAY_NAME, row[2])
					.add(MediaStore.Video.Media.SIZE, row[3])
					.add(MediaStore.Video.Media.MIME_TYPE, row[4])
					.add(MediaStore.Video.Media.DURATION, row[5]);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
