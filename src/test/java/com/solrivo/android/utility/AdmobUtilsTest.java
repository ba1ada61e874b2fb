/*
 * Checks the ad helper's static state under Robolectric: banners and their fallback, interstitial
 * pacing, the ad-free day earned through an ad, the dev code and the product type. The helper
 * keeps views and flags in statics, so setUp calls onDestroy first to drop what an earlier test
 * left. It then shows the playlist layout whose admob_top and admob_bottom containers the helper
 * fills.
 */
package com.solrivo.android.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.acontech.android.secret.video.recorder.library.R;
import com.google.android.gms.ads.AdListener;
import com.solrivo.android.video.activity.PlayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdmobUtilsTest {
	private static final String DEV_CODE = "12345678910";
	private Activity activity;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		AdmobUtils.onDestroy();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.playlist);
		prefs = activity.getSharedPreferences(activity.getPackageName() + "_preferences",
				Context.MODE_PRIVATE);
	}

	private static void idle() {
		// Runs the main looper's tasks that are due now without moving the clock, so posted ad
		// callbacks have happened before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long today() {
		// today() - 1 isn't always a real date, since on the first of a month it ends in 00, but
		// it is never today, which is all the checks need.
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
	}

	private LinearLayout container(int id) {
		return (LinearLayout) activity.findViewById(id);
	}

	@Test
	public void playListBannerShowsWhenLoadedAndFallsBackToAdam() {
		// Only created, so the bottom container can be hidden before start and resume. The banner
		// must then make it visible itself.
		ActivityController<PlayList> controller = Robolectric.buildActivity(PlayList.class).create();
		LinearLayout bottom = (LinearLayout) controller.get().findViewById(R.id.admob_bottom);
		bottom.setVisibility(View.GONE);
		controller.start().resume().visible();
		idle();
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertSame(AdmobUtils.admobView, bottom.getChildAt(0));

		// Failing the load by hand drives the fallback: admobView is dropped and adamView takes
		// the only slot.
		AdmobUtils.admobView.getAdListener().onAdFailedToLoad(0);
		idle();
		assertNull(AdmobUtils.admobView);
		assertEquals(1, bottom.getChildCount());
		assertSame(AdmobUtils.adamView, bottom.getChildAt(0));
	}

	@Test
	public void admobInterstitialIsShownOnceLoaded() {
		final List<String> calls = new ArrayList<String>();
		AdmobUtils.showAdmob(activity, new AdmobUtils.OnAdLoadedListener() {
			public void OnAdLoaded() {
				calls.add("loaded");
			}

			public void OnAdFailed() {
				calls.add("failed");
			}
		});
		idle();
		assertEquals(1, calls.size());
		assertEquals("loaded", calls.get(0));
		assertEquals("onAdOpened", ShadowLog.getLogsForTag("TAG").get(1).msg);
	}

	@Test
	public void adamInterstitialAtMostEvery30MinutesOrAlwaysInDevMode() {
		AdmobUtils.showFullAdver(activity);
		idle();
		long noted = prefs.getLong("lastTime", 0);
		assertTrue(noted > 0);

		// 29 minutes ago is inside the 30-minute gap, so lastTime stays. 31 minutes ago is outside
		// it, so lastTime is rewritten with the current time.
		long recent = System.currentTimeMillis() - 29 * 60 * 1000;
		prefs.edit().putLong("lastTime", recent).commit();
		AdmobUtils.showFullAdver(activity);
		idle();
		assertEquals(recent, prefs.getLong("lastTime", 0));

		long before = System.currentTimeMillis();
		prefs.edit().putLong("lastTime", before - 31 * 60 * 1000).commit();
		AdmobUtils.showFullAdver(activity);
		idle();
		assertTrue(prefs.getLong("lastTime", 0) >= before);

		// In dev mode the call runs although lastTime was just set, and it stores today's date as
		// text under date.
		AdmobUtils.setDevMode(activity, DEV_CODE);
		AdmobUtils.showFullAdver(activity);
		idle();
		assertEquals(String.valueOf(today()), prefs.getString("date", null));
	}

	@Test
	public void leavingThroughAnAdFor25sGivesAnAdFreeDay() {
		AdmobUtils.makeAdver(activity);
		AdListener listener = AdmobUtils.admobView.getAdListener();
		listener.onAdLeftApplication();
		// Closing right after leaving is too short a stay, so ads stay on.
		listener.onAdClosed();
		assertFalse(AdmobUtils.hasAdver(activity));

		listener.onAdLeftApplication();
		// Setting receivedTime 25001 ms back makes the stay just over 25 seconds. That earns the
		// ad-free state: banner removed, containers gone, hasAdver true and productType FULL.
		prefs.edit().putLong("receivedTime", System.currentTimeMillis() - 25001).commit();
		listener.onAdClosed();
		assertNull(AdmobUtils.admobView);
		assertEquals(View.GONE, container(R.id.admob_top).getVisibility());
		assertEquals(View.GONE, container(R.id.admob_bottom).getVisibility());
		assertTrue(AdmobUtils.hasAdver(activity));
		assertEquals(Common.ProductType.FULL, Common.productType);

		// A receivedDate of yesterday ends the ad-free day, and the type falls back to LITE.
		prefs.edit().putLong("receivedDate", today() - 1).commit();
		assertFalse(AdmobUtils.hasAdver(activity));
		assertEquals(Common.ProductType.LITE, Common.productType);
	}

	@Test
	public void onlyTheDevCodeTurnsDevModeOn() {
		prefs.edit().putLong("receivedDate", today()).commit();
		// A code one digit short leaves KEY_DEV_MODE off, so the ad-free day still holds.
		AdmobUtils.setDevMode(activity, "1234567891");
		assertFalse(prefs.getBoolean(AdmobUtils.KEY_DEV_MODE, false));
		assertTrue(AdmobUtils.hasAdver(activity));

		// The right code makes hasAdver false even on an ad-free day, and it switches ADMOB_ID1 to
		// the dev id.
		AdmobUtils.setDevMode(activity, DEV_CODE);
		assertFalse(AdmobUtils.hasAdver(activity));
		assertEquals(AdmobUtils.DEV_ADMOB_ID1, AdmobUtils.ADMOB_ID1);
	}

	@Test
	public void productTypeFollowsThePackageDevModeAndTheAdFreeDay() {
		Context full = new ContextWrapper(activity) {
			@Override
			public String getPackageName() {
				return "com.example.full";
			}
		};
		// With a package name other than the activity's, setProductType picks FULL; dev mode then
		// turns it back to LITE.
		AdmobUtils.setProductType(full);
		assertEquals(Common.ProductType.FULL, Common.productType);
		AdmobUtils.setDevMode(full, DEV_CODE);
		AdmobUtils.setProductType(full);
		assertEquals(Common.ProductType.LITE, Common.productType);

		AdmobUtils.setProductType(activity);
		assertEquals(Common.ProductType.LITE, Common.productType);
		prefs.edit().putLong("receivedDate", today()).commit();
		AdmobUtils.setProductType(activity);
		assertEquals(Common.ProductType.FULL, Common.productType);
	}

	@Test
	public void onDestroyTearsTheBannerDownAndHidesItsContainer() {
		AdmobUtils.makeAdver(activity);
		LinearLayout bottom = container(R.id.admob_bottom);
		// makeAdver put one banner child in the bottom container. onDestroy must remove it, hide
		// the container and null admobView.
		assertEquals(1, bottom.getChildCount());

		AdmobUtils.onDestroy();
		assertNull(AdmobUtils.admobView);
		assertEquals(0, bottom.getChildCount());
		assertEquals(View.GONE, bottom.getVisibility());
	}
}
