/*
 * Sets up shadow storage and the media store as the PlayList tests do, then advances the main
 * looper 200 ms for the delayed list load. It then builds each row's view and prints its text.
 */
package com.solrivo.android.video.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.acontech.android.secret.video.recorder.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/**
 * The README's start command, not a test: starts PlayList under Robolectric, its host here, on
 * two videos it makes (one known to the media store) and prints the rows the list shows. Surefire
 * runs it only when it is named.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListStart {

	@Test
	public void start() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "video");
		dir.mkdirs();
		// Registered before the activity is built, so its queries reach this provider.
		MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		File holiday = PlayListTest.video(dir, "holiday.mp4", 4096, 1700000000000L);
		// The store's row gives 5 MB and 95000 ms, shown as 5.0MB and 00:01:35, though the file
		// holds 4096 bytes.
		mediaStore.addVideo(holiday, 5 * 1024 * 1024, "video/mp4", 95000);
		// garden has no row and a later modification time, so it is listed first, with its disk
		// size of 2.0KB.
		PlayListTest.video(dir, "garden.mp4", 2048, 1710000000000L);

		PlayList activity = Robolectric.buildActivity(PlayList.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		ListView list = activity.getListView();
		System.out.println("PlayList shows " + list.getAdapter().getCount() + " videos:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView info = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.TextView01);
			System.out.println("\n" + info.getText());
		}
	}
}
