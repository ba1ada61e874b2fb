/*
 * Strips view trees of their drawables and child links so they can be collected. It works from one
 * root or from a list of weak references.
 */
package com.solrivo.android.utility;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecycleUtils {

	/**
	 * Frees the drawables of a view tree and detaches the children of each group but an
	 * AdapterView, which does not support removeAllViews. A null view is skipped.
	 */
	public static void recursiveRecycle(View root) {
		if (root == null)
			return;
		root.setBackgroundDrawable(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			// Children are visited before removeAllViews, since afterwards they could no longer be
			// reached.
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
		if (root instanceof ImageView) {
			((ImageView) root).setImageDrawable(null);
		}
	}

	public static void recursiveRecycle(List<WeakReference<View>> recycleList) {
		for (WeakReference<View> ref : recycleList) {
			// get() is null once the view was collected, and the other overload returns at once on
			// null.
			recursiveRecycle(ref.get());
		}
	}
}
