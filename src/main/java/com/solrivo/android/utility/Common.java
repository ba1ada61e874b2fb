/*
 * Static helpers shared across screens for storage paths, pressed-state images, alert dialogs,
 * file ordering, thumbnail decoding and display text. Each method works alone from its arguments.
 * The only state is productType, a mutable static that any code can change, so readers see
 * whatever value was set last in the process.
 */
package com.solrivo.android.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;

import com.acontech.android.secret.video.recorder.library.R;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class Common {

	public enum ProductType { FULL, LITE }

	/**
	 * Set by AdmobUtils: LITE shows ads, FULL does not.
	 */
	public static ProductType productType = ProductType.LITE;

	/**
	 * The folder the app keeps its media under: the "ext_path" preference, or the external
	 * storage directory when it is not set.
	 */
	public static String getExtPath(SharedPreferences settings) {
		// Any stored value is returned as is, without checking that the folder exists.
		return settings.getString("ext_path", Environment.getExternalStorageDirectory().getPath());
	}

	/**
	 * Shows on while pressed and off otherwise.
	 */
	public static Drawable imgChange(Drawable off, Drawable on) {
		StateListDrawable states = new StateListDrawable();
		// Order matters here. The first matching state set wins and the empty set matches every
		// state, so adding it first would hide the pressed image.
		states.addState(new int[] { android.R.attr.state_pressed }, on);
		states.addState(new int[] {}, off);
		return states;
	}

	public static void showDailog(Context context, int msgResId) {
		new AlertDialog.Builder(context)
		.setMessage(msgResId)
		.setNeutralButton(R.string.dialog_close, null)
		.show();
	}

	/**
	 * Asks for a confirmation; both buttons report to the listener.
	 */
	public static void showDailog(Context context, int msgResId, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
		.setMessage(msgResId)
		.setPositiveButton(R.string.btn_name_ok, listener)
		.setNegativeButton(R.string.btn_name_cancel, listener)
		.show();
	}

	/**
	 * Sorts in place, the most recently modified file first.
	 */
	public static void makeDescending(File[] files) {
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				// Comparing b before a gives newest first. A file that doesn't exist reports 0 and
				// sorts last.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
	}

	/**
	 * The options thumbnails are decoded with: 16-bit colour at the screen's density.
	 */
	public static BitmapFactory.Options setBitmapOption(Context context) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
		return opts;
	}

	/**
	 * HH:MM:SS for a duration in milliseconds.
	 */
	public static String makePlayTime(long ms) {
		long sec = ms / 1000;
		// Integer division drops the milliseconds: 3723999 ms is 3723 s, printed 01:02:03. Hours
		// don't wrap, so 90000000 ms prints 25:00:00.
		return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
	}

	/**
	 * A readable size: bytes below 1 KB, else KB, MB or GB with one decimal.
	 */
	public static String makeFileSize(long size) {
		if (size < 1024)
			return size + "B";
		String[] units = { "KB", "MB", "GB" };
		// For example, 3145728 bytes gives 3072.0, which is divided once more to 3.0 with MB and
		// printed 3.0MB.
		double value = size / 1024.0;
		int unit = 0;
		// GB is the last unit, so a terabyte prints as 1024.0GB.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f%s", value, units[unit]);
	}
}
