/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: not the real SDK.
 * A banner that shows nothing; loadAd answers onAdLoaded on the main looper, and
 * getAdListener lets a caller answer as the ad network would.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private AdListener adListener;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	/**
	 * Always posts onAdLoaded, with no fetch and no failure, where the SDK throws
	 * IllegalStateException if the ad size or ad unit ID is unset.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!destroyed && adListener != null)
					adListener.onAdLoaded();
			}
		});
	}

	/**
	 * A banner's size, 320 x 50 dp.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (320 * density), widthMeasureSpec),
				resolveSize((int) (50 * density), heightMeasureSpec));
	}

	public void destroy() {
		destroyed = true;
	}
}
