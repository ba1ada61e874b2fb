/*
 * Stand-in for Daum's Adam ad SDK, which no registry here serves: not the real SDK.
 * A full-screen ad that shows nothing; loadAd answers OnAdLoaded on the main looper.
 */
package net.daum.adam.publisher;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdInterstitial {
	private AdView.OnAdLoadedListener onAdLoadedListener;

	public AdInterstitial(Activity activity) {
	}

	public void setClientId(String clientId) {
	}

	public void setOnAdLoadedListener(AdView.OnAdLoadedListener listener) {
		onAdLoadedListener = listener;
	}

	public void setOnAdFailedListener(AdView.OnAdFailedListener listener) {
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (onAdLoadedListener != null)
					onAdLoadedListener.OnAdLoaded();
			}
		});
	}
}
