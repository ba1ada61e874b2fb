/*
 * True when the running device's SDK level is Gingerbread or later.
 */
package com.solrivo.android.utility;

import android.os.Build;

public class CommonUtils {

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
