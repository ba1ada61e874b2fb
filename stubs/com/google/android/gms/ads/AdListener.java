/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: not the real SDK.
 * Ad callbacks, all empty; the stand-in's ads call them as the ad network would.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}
}
