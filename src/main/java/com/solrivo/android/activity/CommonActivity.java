/*
 * Carries a progress dialog request to an activity's handler. Because show() and hide() only post
 * messages, any thread that holds the handler may call them. The dialog itself is then built and
 * closed on the handler's looper, using the getters below.
 */
package com.solrivo.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

public class CommonActivity extends Activity {

	/**
	 * A progress dialog request, built with ProgressDialog.show's arguments but with the handler
	 * that shows it in the context's place: show() sends it PROCESS_START with this as obj,
	 * hide() sends PROCESS_END. The message and indeterminate flag are not kept: the dialog shows
	 * a spinner alone.
	 */
	public static class SimpleProgress {
		/**
		 * These are the message what codes. They are private, so the receiving handler has to use
		 * the same values to tell the two requests apart.
		 */
		private static final int PROCESS_START = 2;
		private static final int PROCESS_END = 3;

		private final Handler handler;
		private final CharSequence title;
		private final boolean cancelable;
		private final DialogInterface.OnCancelListener cancelListener;

		public SimpleProgress(Handler handler, CharSequence title, CharSequence message,
				boolean indeterminate, boolean cancelable,
				DialogInterface.OnCancelListener cancelListener) {
			this.handler = handler;
			this.title = title;
			this.cancelable = cancelable;
			this.cancelListener = cancelListener;
		}

		public void show() {
			handler.obtainMessage(PROCESS_START, this).sendToTarget();
		}

		public void hide() {
			// An empty message carries no request, so it can't say which dialog it ends.
			handler.sendEmptyMessage(PROCESS_END);
		}

		public CharSequence getTitle() {
			return title;
		}

		public boolean getCancelable() {
			return cancelable;
		}

		public DialogInterface.OnCancelListener getCancelListener() {
			return cancelListener;
		}
	}
}
