/*
 * Runs the PlayList screen under Robolectric on real files in the shadow external storage's video
 * folder and a fresh in-memory media store. setUp clears the ad helper's statics and registers the
 * provider for the media authority before each test. open() builds the activity through resume and
 * idles 200 ms. row() asks the adapter for a fresh view, so checks see the current data rather
 * than what the ListView last drew.
 */
package com.solrivo.android.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.acontech.android.secret.video.recorder.library.R;
import com.solrivo.android.utility.AdmobUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayListTest {
	private File videoDir;
	private MediaStoreProvider mediaStore;
	private ActivityController<PlayList> controller;

	@Before
	public void setUp() {
		AdmobUtils.onDestroy();
		videoDir = new File(Environment.getExternalStorageDirectory(), "video");
		videoDir.mkdirs();
		mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/**
	 * Writes size zero bytes and sets the modification time, which fixes both the sort order and
	 * the size shown.
	 */
	static File video(File dir, String name, int size, long modified) throws IOException {
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		// Set after closing, since writing would move the time again.
		file.setLastModified(modified);
		return file;
	}

	private PlayList open() {
		controller = Robolectric.buildActivity(PlayList.class).setup();
		// the list loads after 100 ms and lays its rows out on a later frame
		idle(200);
		return controller.get();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static View row(PlayList activity, int position) {
		ListView list = activity.getListView();
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(PlayList activity, int position) {
		return ((TextView) row(activity, position).findViewById(R.id.TextView01)).getText().toString();
	}

	@Test
	public void listsVideosNewestFirstFromMediaStoreOrFile() throws IOException {
		File old = video(videoDir, "old.mp4", 10, 1000000000000L);
		video(videoDir, "new.mp4", 100, 2000000000000L);
		video(videoDir, "notes.txt", 1, 3000000000000L);
		// Only old.mp4 gets a store row; new.mp4 is known from disk alone, and notes.txt isn't a
		// video.
		mediaStore.addVideo(old, 3 * 1024 * 1024, "video/mp4", 3723000);

		controller = Robolectric.buildActivity(PlayList.class).setup();
		// The progress dialog is up right after setup and gone once the 100 ms delayed load has
		// run.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle(100);
		PlayList activity = controller.get();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		assertEquals(2, activity.getListView().getAdapter().getCount());
		// Each row reads name, then size and type, then duration. new.mp4, newest and without a
		// row, shows 100B, video/3gpp and 00:00:00. old.mp4 shows the store's 3 MB as 3.0MB and
		// 3723000 ms as 01:02:03.
		assertEquals("new\n100B | video/3gpp\n00:00:00", text(activity, 0));
		assertEquals("old\n3.0MB | video/mp4\n01:02:03", text(activity, 1));
		assertNotNull(((ImageView) row(activity, 0).findViewById(R.id.ImageView01)).getDrawable());
	}

	@Test
	public void tapOpensTheVideo() throws IOException {
		File file = video(videoDir, "clip.mp4", 10, 1000000000000L);
		PlayList activity = open();

		shadowOf(activity.getListView()).performItemClick(0);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(file), intent.getData());
		assertEquals("video/*", intent.getType());
	}

	@Test
	public void selectButtonTogglesCheckBoxes() throws IOException {
		video(videoDir, "clip.mp4", 10, 1000000000000L);
		PlayList activity = open();
		View selectBtn = activity.findViewById(R.id.Button03);

		// Button03 toggles select mode, and each row's CheckBox01 follows it.
		selectBtn.performClick();
		assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.CheckBox01).getVisibility());
		selectBtn.performClick();
		assertEquals(View.GONE, row(activity, 0).findViewById(R.id.CheckBox01).getVisibility());
	}

	@Test
	public void deleteAsksFirstOrSaysSelect() throws IOException {
		File keep = video(videoDir, "keep.mp4", 10, 1000000000000L);
		File gone = video(videoDir, "gone.mp4", 10, 2000000000000L);
		PlayList activity = open();
		View deleteBtn = activity.findViewById(R.id.Button02);

		// With nothing checked, delete only says dialog_sel.
		deleteBtn.performClick();
		assertEquals(activity.getString(R.string.dialog_sel),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		activity.findViewById(R.id.Button03).performClick();
		// In select mode, a click on row 0 checks gone.mp4, the newer file at the top.
		shadowOf(activity.getListView()).performItemClick(0);
		deleteBtn.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_del), shadowOf(confirm).getMessage().toString());
		// Confirming deletes the file, and the list reloads within 100 ms.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);

		assertFalse(gone.exists());
		assertTrue(keep.exists());
		assertEquals(1, activity.getListView().getAdapter().getCount());
		assertTrue(text(activity, 0).startsWith("keep\n"));
	}

	@Test
	public void refreshReloadsAfterTheScanFinishes() throws IOException {
		PlayList activity = open();
		assertEquals(0, activity.getListView().getAdapter().getCount());
		video(videoDir, "later.mp4", 10, 1000000000000L);

		activity.findViewById(R.id.Button04).performClick();
		// The refresh button starts a scan and the broadcast reports that it finished. The reload
		// lands between 2900 and 3100 ms later.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(videoDir)));
		idle(2900);
		assertEquals(0, activity.getListView().getAdapter().getCount());
		idle(200);
		assertEquals(1, activity.getListView().getAdapter().getCount());
	}

	@Test
	public void backClosesAndDestroyClearsCacheAndViews() throws IOException {
		PlayList activity = open();
		// A file in the cache folder, which destroy must delete.
		File cached = video(activity.getCacheDir(), "frame.tmp", 10, 1000000000000L);

		// Button01 only finishes the activity, so the rest of the lifecycle is driven by hand.
		activity.findViewById(R.id.Button01).performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();

		assertFalse(cached.exists());
		// After destroy the layout's views are gone, so the button is no longer found.
		assertNull(activity.findViewById(R.id.Button01));
	}
}
