/*
 * Drives the folder chooser dialog through its list rows and buttons under Robolectric. setUp
 * makes two folders, a hidden folder and a file in the shadow external storage. It then opens the
 * dialog with a listener that records each chosen folder and accepts it. Every helper idles the
 * main looper and re-reads the latest alert dialog, since the chooser may put up a new dialog
 * after any click and a dialog kept from before could be stale.
 */
package com.solrivo.android.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.acontech.android.secret.video.recorder.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseFolderTest {
	private Activity activity;
	private File home;
	private ChooseFolder chooser;
	private final List<File> chosen = new ArrayList<File>();

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		home = Environment.getExternalStorageDirectory();
		new File(home, "Movies").mkdirs();
		new File(home, "alpha").mkdirs();
		new File(home, ".hidden").mkdirs();
		new File(home, "b.txt").createNewFile();
		chooser = new ChooseFolder(activity);
		chooser.setOnFileSelected(new ChooseFolder.OnFileSelectedListener() {
			public boolean OnSelectedFile(File selectedFile) {
				chosen.add(selectedFile);
				return true;
			}
		});
		chooser.showDialog();
	}

	private static AlertDialog latest() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static List<String> items() {
		ListAdapter adapter = latest().getListView().getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add((String) adapter.getItem(i));
		return names;
	}

	private static void tap(String name) {
		shadowOf(latest()).clickOnItem(items().indexOf(name));
	}

	private static void press(int button) {
		latest().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message() {
		return shadowOf(latest()).getMessage().toString();
	}

	private void typeFolderName(String name) {
		((EditText) latest().findViewById(R.id.input_edit)).setText(name);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void browsesIntoAFolderAndBackUp() throws Exception {
		// The Up row comes first, then folders by name with case ignored, then files; .hidden is
		// left out.
		assertEquals(Arrays.asList("Up", "alpha", "Movies", "b.txt"), items());
		// Made after the dialog opened, so entering Movies has to read the disk again to show it.
		new File(home, "Movies/clip.mp4").createNewFile();

		tap("Movies");
		assertEquals(Arrays.asList("Up", "clip.mp4"), items());
		// Tapping a file doesn't leave the folder; the same list comes back.
		tap("clip.mp4");
		assertEquals(Arrays.asList("Up", "clip.mp4"), items());
		tap("Up");
		assertEquals(Arrays.asList("Up", "alpha", "Movies", "b.txt"), items());
	}

	@Test
	public void okChoosesTheCurrentFolderOrAlertsWhenItCantBeUsed() {
		tap("Movies");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(new File(home, "Movies")), chosen);
		assertEquals(new File(home, "Movies").getPath(), chooser.getMediaPath());

		// Once the folder is gone, OK gives the cannot_save_folder alert, clears the media path
		// and doesn't call the listener again.
		new File(home, "Movies").delete();
		chooser.showDialog();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.cannot_save_folder), message());
		assertNull(chooser.getMediaPath());
		assertEquals(1, chosen.size());
	}

	@Test
	public void newFolderIsMadeAndListedAndABlankNameAsksAgain() {
		press(AlertDialog.BUTTON_NEUTRAL);
		// A name of spaces only is refused with enter_folder_name, and neutral on that alert
		// brings the name input back.
		typeFolderName("  ");
		assertEquals(activity.getString(R.string.enter_folder_name), message());
		press(AlertDialog.BUTTON_NEUTRAL);

		typeFolderName("Clips");
		assertTrue(new File(home, "Clips").isDirectory());
		// Clips is made in the current folder and the list is rebuilt with it sorted between alpha
		// and Movies.
		assertEquals(Arrays.asList("Up", "alpha", "Clips", "Movies", "b.txt"), items());
	}

	@Test
	public void anEntryThatCantBeReadAlertsAndListsAgain() {
		// alpha goes while still listed, so tapping it gives the permissions alert. Its neutral
		// button lists the folder again without it.
		new File(home, "alpha").delete();
		tap("alpha");
		assertEquals("Can't read file due to permissions", message());

		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Arrays.asList("Up", "Movies", "b.txt"), items());
	}
}
