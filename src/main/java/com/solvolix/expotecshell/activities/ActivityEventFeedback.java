/*
 * Shows the current event's specials HTML in a WebView, titled with the event's custom feedback
 * title, and rotates saved ad banner images in a sliding bar. loadPrefs runs first because it sets
 * eventId and maxads, which the banner setup, the Timer and the FragmentLoaderBannerAd all read. A
 * Timer fires every 10 seconds on its own thread, and Timer_Tick is posted to the UI thread to
 * hide the bar or show the next banner in turn. onDestroy cancels the Timer. Links to the event
 * site open the exhibitor screen, using the text after the last slash as the exhibitor id.
 */
package com.solvolix.expotecshell.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolix.expotecshell.DTO.EventDTO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.AppStyle;
import com.solvolix.expotecshell.common.ButtonHighlightListener;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.ExpotecSession;
import com.solvolix.expotecshell.common.FragmentLoader;
import com.solvolix.expotecshell.common.FragmentLoaderBannerAd;
import com.solvolix.expotecshell.common.XmlValuesHelper;
import com.solvolix.expotecshell.data_helpers.EventHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityEventFeedback extends ActivityWindowSample {

	private final String LOG_TAG = this.getClass().getSimpleName();

	WebView myWebView;
	String eventId;
	/**
	 * Created in onCreate only when at least one ad exists, so it can be null when onDestroy
	 * checks it.
	 */
	private Timer myTimer;
	private LinearLayout adbannerll;
	private Animation animUp;
	private Animation animDown;

	/**
	 * State shared by onCreate, Timer_Tick and the banner click listener, all of which run on the
	 * UI thread.
	 */
	private boolean bannervisible = false;
	private boolean firsttime = true;
	/**
	 * Index of the banner being shown or about to be shown; it is appended to the banner file name
	 * and sent as "adIndex".
	 */
	private int whichad = 0;
	/**
	 * Highest valid banner index after loadPrefs subtracts one, e.g. a stored count of "3" gives
	 * 2, so the banners used are 0 to 2.
	 */
	private int maxads = 1;

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null
		// otherwise check if we are connected
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle sis) {
		super.onCreate(sis);

		mMenuDrawer.setContentView(R.layout.activity_event_feedback);
		Constants.logClassName(this.getClass());

		loadPrefs();
				
		// A stored count of "0" makes maxads -1, which skips the whole banner bar and Timer setup.
		if (maxads >= 0) {
			// Fills both banner image views with banner 0 before the bar is first shown; the
			// returned flag is not used here.
			loadBanner(whichad);
			animUp = AnimationUtils.loadAnimation(this, R.anim.anim_up);
			animDown = AnimationUtils.loadAnimation(this, R.anim.anim_down);
			this.bannervisible = false;
			this.whichad = 0;
			// firsttime makes the tick at delay 0 do nothing, so the first banner slides up at the
			// 10 second tick.
			this.firsttime = true;
			adbannerll = (LinearLayout) findViewById(R.id.bannerad);
			adbannerll.startAnimation(animDown);
			adbannerll.setVisibility(View.GONE);
			adbannerll.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	Intent intent = new Intent(v.getContext(), OldActivityAdDetails.class); //Go to ad details
			    	// whichad only advances when the bar is hidden, so while the bar is visible it
			    	// is the index of the ad being shown.
			    	intent.putExtra("adIndex",whichad);
					setResult(RESULT_OK, intent);
					startActivity(intent);
			    }
			});        
			
			myTimer = new Timer();
			// Delay 0 and a period of 10000 ms, so each banner stays up for one 10 second period
			// and the bar stays hidden for the next.
			myTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					TimerMethod();
				}
			}, 0, 10000);
		}

		// get buttons from main view
		ImageButton back = (ImageButton) findViewById(R.id.ibBackButton);
		back.setOnTouchListener(new ButtonHighlightListener(back));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageButton homeBtn = (ImageButton) findViewById(R.id.ibHomeButton);
		homeBtn.setOnTouchListener(new ButtonHighlightListener(homeBtn));
		homeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onHomeButtonPressed();
			}
		});
		
		FragmentLoader fragLoader;
		fragLoader = new FragmentLoaderBannerAd(this,
				R.id.flFragBannerAd, eventId);
		fragLoader.loadFragment();

	}

	private void onHomeButtonPressed() {
		Intent intent_event_home;
		intent_event_home = new Intent(this.getBaseContext(),
				ActivityEventHome.class);
		setResult(RESULT_OK, intent_event_home);
		intent_event_home
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent_event_home);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (myTimer != null) {
			myTimer.cancel();
		}
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadPrefs() {
		// get event id from prefs
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// "10" is used when no event has been stored.
		eventId = sp.getString("EVENT_ID", "10");

		// get desc text
		WholeEventPOJO wholeEvent = ExpotecSession.getInstance().getWholeEvent(
				this, eventId, true);
		// The event's specials text becomes the page body, wrapped in the app's CSS.
		String desc = wholeEvent.getEvent().getSpecials();
		String styledDesc = AppStyle.getInstance().wrapWithCss(desc);

		// get max ads
		String numads = sp.getString("MAX_ADS" + eventId, "1");
		maxads = Integer.parseInt(numads);

		maxads = maxads - 1;
		Log.d(LOG_TAG, "maxads = " + maxads);

		// get feedback name
		TextView tv = (TextView) findViewById(R.id.feedback_label);
		EventDTO event = EventHelper.newInstance().getEventById(this.eventId);
		tv.setText(event.getCustom_feedback_title());

		// With no connection the WebView is never loaded and myWebView stays null.
		if (isNetworkAvailable()) {
			myWebView = (WebView) findViewById(R.id.webView1);
			WebSettings webSettings = myWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			myWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean check = false;
					Log.d(LOG_TAG, url);
					// Check to see if the URL points to the event site
					if (url.contains("eventsite.example")) {
						// if the url contains a link for an exhibitor
						// we want to cut the last slash off to get the
						// exhibitorID which will be appended on the end
						int lastslash = url.lastIndexOf('/');
						String bId = url.substring(lastslash + 1);

						try {
							Intent intent = new Intent(
									getApplicationContext(),
									ActivityEventExhibitorInfo.class);

							intent.putExtras(new ActivityEventExhibitorInfo.BundleBuilder()
											.withEventId(
													eventId)
											.withExhibitorListIndex(
													-1)
											.inMyExhibitorMode(false)
											.withExhibitorId(bId).build());
							startActivity(intent);
							check = true;
						} catch (Exception e) {
							// If starting the exhibitor screen throws, check stays false and the
							// WebView loads the URL itself.
							Log.e(LOG_TAG, e.getMessage());
						}

					} else {
						// stay within this webview and load the url
						view.loadUrl(url);
						check = true;
					}
					// true tells the WebView that the link was already handled, either by the
					// exhibitor screen or by loadUrl above.
					return check;
				}
			});
			myWebView.loadDataWithBaseURL(null, styledDesc, "text/html",
					"utf-8", null);

			setWebviewBackgroundTransparent();
		}
	}

	/**
	 * sets the webView background to be transparent. webView must be set
	 * up first
	 */
	@SuppressWarnings("deprecation")
	private void setWebviewBackgroundTransparent() {
		// sets webview to be transparent otherwise it defaults to white.
		XmlValuesHelper xvh = XmlValuesHelper.getInstance();
		int transparent = xvh.getColorFromXml(R.color.transparent);
		myWebView.setBackgroundColor(transparent);

		// render in software
		myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Reads banner "ad_banner" + eventId + index from the app's private files, e.g. event "10" and
	 * index 2 give "ad_banner102". Returns true only when the file decodes to a bitmap, which is
	 * then set on both the left and the right image views.
	 */
	private boolean loadBanner(int whichbanner) {
		boolean hasbanner = false;
		// load the saved ad image banner first
		String fname = "ad_banner" + eventId+whichbanner;
		File bannerFile = getBaseContext().getFileStreamPath(fname);
		if (!bannerFile.exists()) {
			Log.e(LOG_TAG, "File not found: ad_banner :" + fname);
		} else {
			Bitmap bm = null;
			try {
				FileInputStream fis = openFileInput(fname);
				// decodeStream returns null for data that is not a decodable image, and that case
				// is caught by the null check below.
				bm = BitmapFactory.decodeStream(fis);
				fis.close();
			} catch (FileNotFoundException e) {
				Log.e(LOG_TAG, "File not found: ad_banner :" + fname);
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bm == null) {
				Log.e(LOG_TAG, "ad banner bitmap is null. fname = " + fname);
			} else {
				ImageView adbanner = (ImageView) findViewById(R.id.ivLeft);
				adbanner.setImageBitmap(bm);
				adbanner = (ImageView) findViewById(R.id.ivRight);
				adbanner.setImageBitmap(bm);
				hasbanner = true;
			}
		}
		return hasbanner;		
	}

	private void TimerMethod()
	{
	    //This method is called directly by the timer
	    //and runs in the same thread as the timer.

	    //We call the method that will work with the UI
	    //through the runOnUiThread method.
	    this.runOnUiThread(Timer_Tick);
	}
	
	/**
	 * Each tick does one step: it hides a visible bar and moves to the next index, or it shows the
	 * banner at the current index, wrapping past maxads back to 0.
	 */
	private Runnable Timer_Tick = new Runnable() {
	    @Override
	    public void run() {

	        //This method runs in the same thread as the UI.
 
	        if (firsttime){
	        	firsttime = false;
	        } else { 
	        	if (bannervisible){
		        	adbannerll.startAnimation(animDown);
		        	adbannerll.setVisibility(View.GONE);
		        	bannervisible = false;      	
		        	whichad++;
		        }else{
		        	// Wraps the index, e.g. with maxads 2 the index goes 0, 1, 2, 0.
		        	if (whichad > maxads) {
						whichad = 0;
					}
		        	
		            if (loadBanner(whichad)) {
						adbannerll.setVisibility(View.VISIBLE);
						adbannerll.startAnimation(animUp);
						bannervisible = true;
					} else { 
						// A missing or unreadable banner keeps the bar hidden for this tick, and
						// the next index is tried 10 seconds later.
						whichad++;
					}
		        }
	        }
	    }
	};
}
