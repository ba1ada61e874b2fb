/*
 * Exercises the static file helpers on paths under a streamer folder in Robolectric's external
 * storage. It also checks the free-space method against a shadowed StatFs.
 */
package com.solrivo.android.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileStreamerTest {
	private final String dir = Environment.getExternalStorageDirectory() + "/streamer";

	@Test
	public void writeAppendsCreatingFoldersOrReplaces() {
		String file = dir + "/a/b/data.bin";
		// Passing true appends, and the missing a and b folders are made first.
		FileStreamer.WriteFile(file, "hello".getBytes(), true);
		FileStreamer.WriteFile(file, " world".getBytes(), true);
		assertEquals("hello world", new String(FileStreamer.ReadFile(file)));

		// The two-argument form replaces the content and reports success.
		assertTrue(FileStreamer.WriteFile(file, "new".getBytes()));
		assertEquals("new", new String(FileStreamer.ReadFile(file)));

		// a folder stands at that name, so nothing can be written
		assertFalse(FileStreamer.WriteFile(dir + "/a", "x".getBytes(), true));
	}

	@Test
	public void readsWholeOrAClampedWindowAndNullWhenMissing() {
		byte[] data = new byte[100];
		// Byte i holds i, so a window's content shows where it began.
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		String file = dir + "/data.bin";
		FileStreamer.WriteFile(file, data);

		assertArrayEquals(data, FileStreamer.ReadFile(file));
		// 20 bytes at 90 would run past the 100-byte end. The result, 80 to 100, shows the start
		// moves back so that a full 20 bytes come from the end.
		assertArrayEquals(Arrays.copyOfRange(data, 80, 100), FileStreamer.ReadFile(file, 90, 20));
		// A length of 0 means to the end: 90 bytes from offset 10.
		assertArrayEquals(Arrays.copyOfRange(data, 10, 100), FileStreamer.ReadFile(file, 10, 0));
		// A missing file gives null, not an empty array.
		assertNull(FileStreamer.ReadFile(dir + "/missing.bin"));
	}

	@Test
	public void deletesFilesAndTellsThemFromFolders() {
		FileStreamer.WriteFile(dir + "/one", new byte[1]);
		FileStreamer.WriteFile(dir + "/two", new byte[1]);
		assertTrue(FileStreamer.exists(dir + "/one"));
		// exists is false for a folder.
		assertFalse(FileStreamer.exists(dir));

		FileStreamer.DeleteFile(dir + "/one");
		assertFalse(FileStreamer.exists(dir + "/one"));
		// DeleteAll removes the files but leaves the folder.
		FileStreamer.DeleteAll(dir);
		assertFalse(FileStreamer.exists(dir + "/two"));
		assertTrue(new File(dir).isDirectory());
	}

	@Test
	public void freeSpaceWhenMountedElseMinusOne() {
		SharedPreferences settings = RuntimeEnvironment.getApplication()
				.getSharedPreferences("settings", Context.MODE_PRIVATE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This registers 2000 blocks in all, 1000 free and 1000 available. The expected size is
		// 1000 blocks of ShadowStatFs.BLOCK_SIZE bytes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 1000, 1000);
		assertEquals(1000L * ShadowStatFs.BLOCK_SIZE,
				new FileStreamer().getAvailableExternalMemorySize(settings));

		// Any state but mounted gives -1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(-1, new FileStreamer().getAvailableExternalMemorySize(settings));
	}
}
