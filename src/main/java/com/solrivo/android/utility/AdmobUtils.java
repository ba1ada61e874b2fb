/*
 * Manages banner and interstitial ads from the Google Mobile Ads library and the
 * net.daum.adam.publisher library, holding live banner views in static fields that makeAdver,
 * makeAdam and onDestroy share. Every creation path first calls hasAdver, which reads a
 * preferences file named after the package plus "_preferences"; when the stored receivedDate
 * equals today's yyyyMMdd number it tears down every ad and sets Common.productType to FULL. The
 * AdMob listener from getAdverListener stores receivedTime when the user leaves the app through an
 * ad. If the ad is closed more than 25 seconds after that, it stores today as receivedDate, so
 * hasAdver suppresses ads for the rest of that day. makeAdver tries an AdMob banner first and
 * falls back to an Ad@m banner when it fails, while showFullAdver spaces out interstitials with a
 * lastTime stamp. Dev mode, set by setDevMode, swaps in the DEV unit IDs and skips the date logic.
 */
package com.solrivo.android.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.acontech.android.secret.video.recorder.library.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.daum.adam.publisher.AdInterstitial;
import net.daum.adam.publisher.impl.AdError;

public class AdmobUtils {
	
	/**
	 * The helpers call OnAdLoaded or OnAdFailed on this, and skip the call when the listener
	 * passed to them is null.
	 */
	public interface OnAdLoadedListener {
		public void OnAdLoaded();
		public void OnAdFailed();
	}
	/**
	 * admobView is the bottom AdMob banner managed by makeAdver; admobMiddleView and adView are
	 * only cleared by onDestroy in this class.
	 */
	public static AdView admobView,admobMiddleView;
	/**
	 * The Ad@m banner built by initAdam; its failure callback destroys it and resets it to null.
	 */
	public static net.daum.adam.publisher.AdView adamView;
	public static AdView adView;	
	
	/**
	 * Not constant: hasAdver, showFullAdver and setDevMode overwrite ADMOB_ID1 and ADMOB_ID2 with
	 * the DEV values, and because the fields are static the change lasts for the process.
	 */
	public static String ADMOB_ID1 = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	public static String ADMOB_ID2 = "YOUR_ADMOB_BANNER_UNIT_ID";
	
	public static String ADAM_ID1  = "YOUR_ADAM_CLIENT_ID_1";
	public static String ADAM_ID2  = "YOUR_ADAM_CLIENT_ID_2";
	
	/**
	 * Preferences key of the dev-mode flag; every reader here defaults it to false.
	 */
	public static String KEY_DEV_MODE         = "DEV_MODE";
	
	public static String DEV_ADMOB_ID1 = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID"; 
	public static String DEV_ADMOB_ID2 = "YOUR_ADMOB_BANNER_UNIT_ID"; 
	
	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException. Nothing is
	 * requested when hasAdver returns true.
	 */
	public static void showAdmob(final Context _Context, final OnAdLoadedListener _OnAdLoadedListener){
		if(CommonUtils.hasGingerbread()){
			if (!hasAdver(_Context)) {
				final InterstitialAd interstitialAds = new InterstitialAd((Activity) _Context);		    
				interstitialAds.setAdUnitId(ADMOB_ID1);
				// Passing the interstitial makes the listener call show() after onAdLoaded;
				// without it the ad would load but never appear.
				interstitialAds.setAdListener(getAdverListener(_Context, _OnAdLoadedListener, interstitialAds));
				interstitialAds.loadAd(new AdRequest.Builder().build());
			}
		}
	}
	
	/**
	 * Returns null when the version check fails or hasAdver returns true, so callers must
	 * null-check before adding the view to a layout.
	 */
	public static AdView initAdmob(Context _Context, final OnAdLoadedListener _OnAdLoadedListener) {
		AdView mAdView = null;
		if(CommonUtils.hasGingerbread()){
			if (!hasAdver(_Context)) {
				mAdView = new AdView((Activity) _Context);		    
				mAdView.setAdUnitId(ADMOB_ID2);
				mAdView.setAdSize(AdSize.BANNER);
				mAdView.setAdListener(getAdverListener(_Context, _OnAdLoadedListener));
				mAdView.loadAd(new AdRequest.Builder().build());
			}
		}
		
		return mAdView;
	}	
	
	public static void showAdam(Context _Context, final OnAdLoadedListener _OnAdLoadedListener){
		if(CommonUtils.hasGingerbread()){
			if (!hasAdver(_Context)){
				// A NoClassDefFoundError raised while building or loading the Ad@m interstitial is
				// printed rather than propagated, so the caller continues.
				try{
					AdInterstitial mAdInterstitial = new AdInterstitial((Activity) _Context);
					mAdInterstitial.setClientId(ADAM_ID1);
					mAdInterstitial.setOnAdLoadedListener(new net.daum.adam.publisher.AdView.OnAdLoadedListener() {

						public void OnAdLoaded() {
							Log.i("InterstitialTab", "광고가 로딩되었습니다.");
							if(_OnAdLoadedListener!=null)_OnAdLoadedListener.OnAdLoaded();
						}
					});
					mAdInterstitial.setOnAdFailedListener(new net.daum.adam.publisher.AdView.OnAdFailedListener() {

						public void OnAdFailed(AdError error, String errorMessage) {
							if(_OnAdLoadedListener!=null)_OnAdLoadedListener.OnAdFailed();
						}
					});
					mAdInterstitial.loadAd();
				}catch (NoClassDefFoundError _e){_e.printStackTrace();}
			}
		}
	}
	
	/**
	 * 에드엠 광고를 생성한다.
	 */
	public static void initAdam( Context _Context, final OnAdLoadedListener _OnAdLoadedListener){
		// Only assigns adamView and does not attach it to any layout; makeAdam adds it to the
		// container after this returns.
		if(CommonUtils.hasGingerbread()){
			if (!hasAdver(_Context)) {
				adamView = new net.daum.adam.publisher.AdView(_Context);
				adamView.setOnAdClickedListener(new net.daum.adam.publisher.AdView.OnAdClickedListener() {
					public void OnAdClicked() {
						Log.i("Adam", "광고를 클릭했습니다.");
					}
				});
				// Destroying and nulling the view on failure lets the next makeAdam call build a
				// fresh one.
				adamView.setOnAdFailedListener(new net.daum.adam.publisher.AdView.OnAdFailedListener() {
					public void OnAdFailed(AdError error, String errorMessage) {
						Log.w("Adam", errorMessage);
						if(_OnAdLoadedListener!=null)_OnAdLoadedListener.OnAdFailed();
						if(adamView!=null){
							adamView.destroy();
							adamView = null;
						}
					}
				});
				adamView.setOnAdLoadedListener(new net.daum.adam.publisher.AdView.OnAdLoadedListener() {
					public void OnAdLoaded() {
						Log.i("Adam", "광고가 정상적으로 로딩되었습니다.");
						if(_OnAdLoadedListener!=null)_OnAdLoadedListener.OnAdLoaded();
					}
				});

				adamView.setOnAdWillLoadListener(new net.daum.adam.publisher.AdView.OnAdWillLoadListener() {
					public void OnAdWillLoad(String url) {
						Log.i("Adam", "광고를 불러옵니다. : " + url);
					}
				});
				adamView.setOnAdClosedListener(new net.daum.adam.publisher.AdView.OnAdClosedListener() {
					public void OnAdClosed() {
						Log.i("Adam", "광고를 닫았습니다.");
					}
				});
				adamView.setClientId(ADAM_ID2);
				adamView.setRequestInterval(60);
				adamView.setAnimationType(net.daum.adam.publisher.AdView.AnimationType.FLIP_HORIZONTAL);
				adamView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Needs a LinearLayout with id admob_bottom in the activity's layout; without it the method
	 * does nothing.
	 */
	public static void makeAdver(final Activity activity) {
		try{
			final LinearLayout admobBtm = (LinearLayout) activity.findViewById(R.id.admob_bottom);
			if (admobBtm != null) {
				// The first call finds no banner and creates an AdMob one. If that banner fails,
				// the callback detaches and destroys it, then falls back to makeAdam.
				if( admobView==null && adamView==null){
					admobView = initAdmob(activity, new OnAdLoadedListener() {
						
						@Override
						public void OnAdLoaded() {
							admobBtm.setVisibility(View.VISIBLE);
							activity.onWindowFocusChanged(true);
						}
						@Override
						public void OnAdFailed() {
							if(admobView!=null){
								if(admobView.getParent()!=null) ((ViewGroup) admobView.getParent()).removeView(admobView);
								admobView.destroy();
								admobView=null;
								makeAdam(activity);
							}
						}});
				}else {
					// A later call, for example from another activity, detaches the existing
					// banner from its old parent. A View can have only one parent, and the addView
					// below would throw IllegalStateException otherwise.
					if(admobView!=null){
						if(admobView.getParent()!=null){
							admobBtm.setVisibility(View.VISIBLE);
							((ViewGroup) admobView.getParent()).removeView(admobView);
						}
					}
					// When the Ad@m fallback is already active, makeAdam re-attaches it instead.
					if(adamView!=null) makeAdam(activity);
				}
				// On the first call admobView was just assigned, and its load continues
				// asynchronously inside the container.
				if(admobView!=null)admobBtm.addView(admobView);
			}				
		}catch(Exception ex){ex.printStackTrace();}
	}

	/**
	 * Catches any exception, so a missing layout or a detach failure only prints a stack trace.
	 */
	private static void makeAdam(final Activity activity) {
		try{
			final LinearLayout admobBtm = (LinearLayout) activity.findViewById(R.id.admob_bottom);
			if (admobBtm != null) {
				if (adamView == null) {
					// A new Ad@m banner is built only while the container is visible; otherwise
					// adamView stays null and nothing is added.
					if(admobBtm.getVisibility()==View.VISIBLE) {				
						initAdam(activity, new OnAdLoadedListener() {							
							@Override
							public void OnAdLoaded() {
								admobBtm.setVisibility(View.VISIBLE);
								activity.onWindowFocusChanged(true);
							}
							@Override
							public void OnAdFailed() {
								activity.onWindowFocusChanged(true);
							}
						});
					}
				} else if (adamView.getParent() != null) {
					((ViewGroup) adamView.getParent()).removeView(adamView);
				}
				// adamView is non-null here if it already existed or initAdam just built it;
				// initAdam leaves it null when hasAdver returns true.
				if(adamView!=null)admobBtm.addView(adamView);
			}
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	/**
	 * Each banner is destroyed, its parent container hidden and the view detached. Exceptions are
	 * swallowed so one failing view does not stop the rest, and the field is nulled either way.
	 */
	public static void onDestroy() {
		if (adamView != null) {
			try{
				adamView.destroy();
				if (adamView.getParent() != null) {
					((ViewGroup) adamView.getParent()).setVisibility(View.GONE);
					((ViewGroup) adamView.getParent()).removeView(adamView);
				}
			}catch(Exception ex){}
			adamView = null;
		}
		if (adView != null) {
			try{
				adView.destroy();
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).setVisibility(View.GONE);
					((ViewGroup) adView.getParent()).removeView(adView);
				}
			}catch(Exception ex){}
			adView = null;
		}
		if (admobMiddleView != null) {
			try{
				admobMiddleView.destroy();
				if (admobMiddleView.getParent() != null) {
					((ViewGroup) admobMiddleView.getParent()).setVisibility(View.GONE);
					((ViewGroup) admobMiddleView.getParent()).removeView(admobMiddleView);
				}
			}catch(Exception ex){}
			admobMiddleView = null;
		}
		if (admobView != null) {
			try{
				admobView.destroy();
				if (admobView.getParent() != null) {
					((ViewGroup) admobView.getParent()).setVisibility(View.GONE);
					((ViewGroup) admobView.getParent()).removeView(admobView);
				}
			}catch(Exception ex){}
			admobView = null;
		}
	}

	/**
	 * Returns true when ads should be suppressed: dev mode is off and receivedDate equals today.
	 * As side effects it sets Common.productType and, on true, calls onDestroy.
	 */
	public static boolean hasAdver(Context _Context) {
		boolean retVal = false;
		SharedPreferences prefs = _Context.getSharedPreferences(_Context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		boolean isDevMode = prefs.getBoolean(KEY_DEV_MODE, false);
		// In dev mode the IDs are swapped and false is returned, leaving productType untouched.
		if(isDevMode){
			ADMOB_ID1 = DEV_ADMOB_ID1;
			ADMOB_ID2 = DEV_ADMOB_ID2;
		}else{
			Date date = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd", Locale.getDefault());
			String currDate = formatter.format(date);
			// The yyyyMMdd string becomes an eight-digit long to compare with the stored
			// receivedDate; the default 0 never matches.
			long currentDate = Long.parseLong(currDate);
			if (prefs.getLong("receivedDate", 0) == currentDate) {
				onDestroy();
				Common.productType = Common.ProductType.FULL;
				retVal = true;
			} else Common.productType = Common.ProductType.LITE;
		}
		return retVal;
	}

	/**
	 * Banner variant: with no interstitial, onAdLoaded only notifies the listener.
	 */
	public static AdListener getAdverListener(final Context _Context
			, final OnAdLoadedListener _OnAdLoadedListener) {
		return getAdverListener(_Context, _OnAdLoadedListener, null);
	}
	public static AdListener getAdverListener(final Context _Context
			, final OnAdLoadedListener _OnAdLoadedListener, final InterstitialAd interstitialAds) {
		return new AdListener() {
			// Per-listener flag, set only after the user left the app through this ad; onAdClosed
			// acts only when it is set.
			private boolean isLoaded;
			@Override
			public void onAdLoaded() {
				Log.i("TAG", "onAdLoaded");
				if(interstitialAds==null){
					if(_OnAdLoadedListener!=null)_OnAdLoadedListener.OnAdLoaded();
				}else{
					if(_OnAdLoadedListener!=null)_OnAdLoadedListener.OnAdLoaded();
					// For interstitials the listener is notified first, then the ad is shown only
					// if isLoaded() confirms it.
					if(interstitialAds.isLoaded()) interstitialAds.show();
				}
			}

		    @Override
		    public void onAdFailedToLoad(int errorCode) {
		    	 Log.i("TAG", "onAdFailedToLoad");
		    	 if(_OnAdLoadedListener!=null)_OnAdLoadedListener.OnAdFailed();
		    }

		    @Override
		    public void onAdOpened() {
		      Log.i("TAG", "onAdOpened");
		    }

		    @Override
		    public void onAdLeftApplication() {
		    		 Log.i("TAG", "onAdLeftApplication");
					 // Stamps the moment the user leaves through the ad; onAdClosed measures the
					 // time away against it.
					 long currentTime = System.currentTimeMillis();
					 SharedPreferences prefs = _Context.getSharedPreferences(_Context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
					 SharedPreferences.Editor editor = prefs.edit();
					 editor.putLong("receivedTime", currentTime);
					 editor.commit();
					 isLoaded = true;
		    }
		    @Override
		    public void onAdClosed() {
		    	 Log.i("TAG", "onAdClosed");
		    	 if(isLoaded){
		    		long currentTime = System.currentTimeMillis();
					SharedPreferences prefs = _Context.getSharedPreferences(_Context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
					boolean isDevMode = prefs.getBoolean(KEY_DEV_MODE, false);
					if(!isDevMode){

						// Defaulting to currentTime makes a missing key fail the 25-second check.
						long receivedTime = prefs.getLong("receivedTime", currentTime);
						// Example: leaving at t and closing at t+30000 gives t < t+5000, so today
						// is recorded and ads are removed. Closing at t+20000 gives t < t-5000,
						// which is false, so nothing changes.
						if(receivedTime < currentTime - 25000){
							Date date = new Date();
							SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd", Locale.getDefault());
							String currDate = formatter.format(date);
							 SharedPreferences.Editor editor = prefs.edit();
							 editor.putLong("receivedTime", currentTime);
							 editor.putLong("receivedDate", Long.parseLong(currDate));
							 editor.commit();

							// Hides both ad containers. The cast requires the listener's context
							// to be an Activity.
							int[] ids = new int[]{R.id.admob_top, R.id.admob_bottom };
							for(int i=0; i<ids.length; i++){
				    			LinearLayout admobLayout = (LinearLayout) ((Activity) _Context).findViewById(ids[i]);
				    			if(admobLayout != null) admobLayout.setVisibility(View.GONE);
				    		}
				    		onDestroy();
						}
					}
		    	 }
		    }
		};
	}

	/**
	 * Throttles Ad@m interstitials in normal mode and shows one on every call in dev mode.
	 */
	public static void showFullAdver(final Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		final Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd", Locale.getDefault());
		final String currentDate = formatter.format(date);
		boolean isDevMode = prefs.getBoolean(KEY_DEV_MODE, false);
		if(isDevMode){
			ADMOB_ID1 = DEV_ADMOB_ID1;
			ADMOB_ID2 = DEV_ADMOB_ID2;
		}
		if( !isDevMode ){
			final long currTime = System.currentTimeMillis();
			final long lastTime = prefs.getLong("lastTime", 0);
			// The very first call only records the time and shows no ad.
			if(lastTime==0){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("lastTime", currTime);
				editor.commit();
			}else if(lastTime  < currTime - 30*60*1000){
				showAdam(activity, new OnAdLoadedListener() {
					
					@Override
					public void OnAdLoaded() {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putLong("lastTime", currTime);
						editor.commit();
					}
					@Override
					public void OnAdFailed() { }					
				});
			}
		}else{
			// In dev mode the ad is requested on every call, and a successful load stores the
			// "date" string instead of lastTime.
			showAdam(activity, new OnAdLoadedListener() {				
				@Override
				public void OnAdLoaded() {
					SharedPreferences.Editor editor = prefs.edit();
    				editor.putString("date", currentDate);
    				editor.commit();
				}
				@Override
				public void OnAdFailed() {}				
			});
		}
	}
	
	/**
	 * Acts only when search equals the fixed code string. The flag persists in preferences; IDs
	 * are swapped at once only for packages ending in "full", and hasAdver or showFullAdver swap
	 * them later for other packages.
	 */
	public static void setDevMode(Context context, String search) {
		if("12345678910".equals(search)){
			if(context.getPackageName().endsWith("full")){
				ADMOB_ID1 = DEV_ADMOB_ID1;
				ADMOB_ID2 = DEV_ADMOB_ID2;
			}
			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(KEY_DEV_MODE, true);
			editor.commit();
		}
	}

	/**
	 * A package ending in "full" is FULL unless dev mode is on. Other packages start as LITE, and
	 * hasAdver may raise them to FULL for today.
	 */
	public static void setProductType(Context context) {
		if(context.getPackageName().endsWith("full")){
			Common.productType = Common.ProductType.FULL;
			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
			boolean isDevMode = prefs.getBoolean(KEY_DEV_MODE, false);
			if(isDevMode){Common.productType = Common.ProductType.LITE;}
		}else{
			Common.productType = Common.ProductType.LITE;
			// The return value is ignored; the call matters for setting productType and possibly
			// tearing down the views.
			AdmobUtils.hasAdver(context.getApplicationContext());
		}
	}
}
