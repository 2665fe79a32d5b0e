package com.solvolix.expotecshell.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvolix.expotecshell.DTO.EventDTO;
import com.solvolix.expotecshell.DTO.VendorDTO;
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
import com.solvolix.expotecshell.data_helpers.VendorHelper;

/**
 * Screen that shows one vendor's specials HTML in a WebView; links to vendor pages on the event
 * site open the exhibitor info screen instead of loading in place.
 */
public class ActivityEventExhibitorSpecials extends ActivityWindowSample {
	private final String LOG_TAG = this.getClass().getSimpleName();

	private static final String BUNDLE_KEY_VENDOR_ID = "vendorId";

	String eventId;

	EventDTO event;
	WebView myWebView;
	WholeEventPOJO wholeEvent;

	String vendorId;

	/**
	 * Builds the extras this activity reads in unpackBundle; callers pass it to the Intent so the
	 * key always matches.
	 */
	public static Bundle createBundleForVendor(String vendorId) {
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_KEY_VENDOR_ID, vendorId);
		return bundle;
	}

	/**
	 * Returns true only when there is an active network and it reports connected; no active
	 * network gives null and so false.
	 */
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

		// Must run before unpackBundle and loadPrefs, because getHtml looks the vendor up by
		// eventId.
		setEvent();
		unpackBundle();

		loadPrefs();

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

	/**
	 * loads event and detail info
	 */
	private void setEvent() {
		// get event id from prefs
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The default of "10" is used when the preference was never written, so the null branch
		// below runs only if null was stored explicitly.
		eventId = sp.getString("EVENT_ID", "10");

		if (eventId == null) {
			eventId = EventHelper.newInstance().getCurrentEventId();
		}

		// load event details
		wholeEvent = ExpotecSession.getInstance().getWholeEvent(this, eventId,
				true);
		event = EventHelper.newInstance().getEventById(this.eventId);
	}

	/**
	 * With no extras the bundle is null and the call throws; the catch leaves vendorId null, so
	 * getHtml finds no vendor and the page is empty.
	 */
	private void unpackBundle() {
		Bundle bundle = getIntent().getExtras();
		try {
			vendorId = bundle.getString(BUNDLE_KEY_VENDOR_ID);
		} catch (Exception ex) {
			ex.printStackTrace();
			vendorId = null;
		}
	}

	private void onHomeButtonPressed() {
		Intent intent_event_home;
		intent_event_home = new Intent(this.getBaseContext(),
				ActivityEventHome.class);
		// The result is set on this activity before it starts home; CLEAR_TOP drops the activities
		// above an existing home instance.
		setResult(RESULT_OK, intent_event_home);
		intent_event_home
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent_event_home);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadPrefs() {

		// get desc text
		final String desc = getHtml();
		final String styledDesc = AppStyle.getInstance().wrapWithCss(desc);

		// set the screen title
		TextView tv = (TextView) findViewById(R.id.feedback_label);
		tv.setText("Specials");

		// Offline the WebView is never loaded, and myWebView stays null.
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
					// and check to see if there is a new exhibitor link
					if (url.contains("eventsite.example") && (url.contains("/vendors/"))) {

						// if the url contains a link for an exhibitor
						// we want to cut the last slash off to get the
						// exhibitorID which will be appended on the end
						int lastslash = url.lastIndexOf('/');
						String bId = url.substring(lastslash + 1);

						try {
							
							Intent intent = new Intent(
									getApplicationContext(),
									ActivityEventExhibitorInfo.class);

							// List index -1 and non-"my exhibitor" mode mean the exhibitor is
							// opened by id alone, not from a list.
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
							Log.e(LOG_TAG, e.getMessage());
						}

					} else {
						// stay within this webview and load the url
						view.loadUrl(url);
						check = true;
					}
					// true: the link was handled here, by the exhibitor screen or by loading it in
					// this view, so the WebView doesn't load it again.
					return check;
				}
			});
			// A null base URL means relative links in the HTML have no origin to resolve against.
			myWebView.loadDataWithBaseURL(null, styledDesc, "text/html",
					"utf-8", null);

			setWebviewBackgroundTransparent();
		}
	}

	protected String getHtml() {
		VendorDTO vendor = VendorHelper.newInstance().getVendorById(vendorId, eventId);
		// Missing vendor or missing id gives an empty string rather than null, so wrapWithCss
		// always gets text.
		return vendor != null ? vendor.getSpecialsHtml() : "";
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
}
