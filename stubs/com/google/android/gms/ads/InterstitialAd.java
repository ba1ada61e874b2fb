/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: not the real SDK.
 * A full-screen ad that shows nothing; loadAd answers onAdLoaded on the main looper and show
 * answers onAdOpened.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
				if (adListener != null)
					adListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Only calls onAdOpened: nothing is shown and onAdClosed never follows, unlike the SDK.
	 */
	public void show() {
		if (loaded && adListener != null)
			adListener.onAdOpened();
	}
}
