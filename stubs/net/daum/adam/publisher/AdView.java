/*
 * Stand-in for Daum's Adam ad SDK, which no registry here serves: not the real SDK.
 * A banner that shows nothing and asks for its ad by itself once it is attached to a window,
 * answering OnAdLoaded; it never fails, is never clicked and never closes.
 */
package net.daum.adam.publisher;

import android.content.Context;
import android.view.View;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends View {

	public interface OnAdLoadedListener {
		void OnAdLoaded();
	}

	public interface OnAdFailedListener {
		void OnAdFailed(AdError error, String errorMessage);
	}

	public interface OnAdClickedListener {
		void OnAdClicked();
	}

	public interface OnAdWillLoadListener {
		void OnAdWillLoad(String url);
	}

	public interface OnAdClosedListener {
		void OnAdClosed();
	}

	public enum AnimationType { FLIP_HORIZONTAL }

	private OnAdLoadedListener onAdLoadedListener;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setClientId(String clientId) {
	}

	/**
	 * Ignored, so the stub answers once per attach and never refreshes, where the SDK asks for a
	 * new ad every given number of seconds.
	 */
	public void setRequestInterval(int seconds) {
	}

	public void setAnimationType(AnimationType type) {
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
		onAdLoadedListener = listener;
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
	}

	public void setOnAdClickedListener(OnAdClickedListener listener) {
	}

	public void setOnAdWillLoadListener(OnAdWillLoadListener listener) {
	}

	public void setOnAdClosedListener(OnAdClosedListener listener) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			public void run() {
				if (!destroyed && onAdLoadedListener != null)
					onAdLoadedListener.OnAdLoaded();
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
