/*
 * Shows one banner ad full-size. It reads an ad id from the launching Intent's extras (as written
 * by createBundle) and looks that ad up among the current event's banner ads. It then shows the
 * event name as the title and loads the ad's splash image from the web API base URL. Tapping the
 * image opens a vendor info screen when VendorHelper recognises the ad's website URL, and
 * otherwise offers a chooser to view that URL. init runs on every onResume, after onCreate has set
 * the layout, so views and ad data are refreshed each time the screen comes to the front.
 */
package com.solvolix.expotecshell.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolix.expotecshell.DTO.AdDTO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.CommonLogic;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.UrlByParts;
import com.solvolix.expotecshell.common.WebApiHelper;
import com.solvolix.expotecshell.data_helpers.BannerAdHelper;
import com.solvolix.expotecshell.data_helpers.EventHelper;
import com.solvolix.expotecshell.data_helpers.VendorHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActivityAdLarge extends ActivityWindowSample {

	private final String LOG_TAG = this.getClass().getSimpleName();

	private static final String BUNDLE_KEY_BANNER_AD_ID = "bannerAdId";

	private Bundle myBundle;

	// UI fields
	private TextView tvNavBarTitle;
	private ImageView ivLargeAd;
	private ImageView ivBack;
	private ImageView ivHome;

	// Ad data
	private String adId;
	private AdDTO ad;

	private VendorHelper vendorHelper;

	/**
	 * Builds the extras for launching this screen. Only the ad id is stored; a null ad gives an
	 * empty bundle, which leaves adId null so that no ad is looked up.
	 */
	public static Bundle createBundle(AdDTO ad) {
		Bundle myBundle = new Bundle();
		if (ad != null) {
			myBundle.putString(BUNDLE_KEY_BANNER_AD_ID, ad.getId());
		}
		return myBundle;
	}

	/**
	 * Order matters here: adId must be unpacked before setAd uses it, and views must be found
	 * before the title and image are written into them.
	 */
	private void init() {
		unpackBundle();
		findViews();
		setOnClickListeners();

		vendorHelper = VendorHelper.newInstance();

		setAd();
		editViewsWithAdInfo();
		loadLargeAdImage();

	}

	private void unpackBundle() {
		myBundle = this.getIntent().getExtras();
		if (myBundle != null) {
			adId = myBundle.getString(BUNDLE_KEY_BANNER_AD_ID);
		}
	}

	/**
	 * Looks the ad up by id through a BannerAdHelper scoped to the current event id. With no id,
	 * the ad field is left unchanged.
	 */
	private void setAd() {
		if (adId != null) {
			BannerAdHelper bannerAdHelper = new BannerAdHelper(EventHelper
					.newInstance().getCurrentEventId());
			ad = bannerAdHelper.getById(adId);
		}
	}

	private void editViewsWithAdInfo() {

		// The title is the current event's name, not anything taken from the ad.
		tvNavBarTitle.setText(getNavBarTitle());
	}

	private String getNavBarTitle() {

		return EventHelper.newInstance().getCurrentEventName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenuDrawer.setContentView(R.layout.activity_ad_large);
		Constants.logClassName(this.getClass());
	}

	@Override
	public void onResume() {
		super.onResume();
		init();
	}

	private void findViews() {
		ivLargeAd = (ImageView) findViewById(R.id.ivLargeAd);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivHome = (ImageView) findViewById(R.id.ivHome);
		tvNavBarTitle = (TextView) findViewById(R.id.tvNavBarTitle);
	}

	private void setOnClickListeners() {
		ivLargeAd.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivHome.setOnClickListener(this);
	}

	private void loadLargeAdImage() {
		ImageLoader.getInstance().displayImage(getLargeAdImageFullUrl(),
				ivLargeAd, CommonLogic.getIconImageLoadListener());
	}

	/**
	 * Joins the API base URL with the ad's splash_screen path through UrlByParts.
	 */
	private String getLargeAdImageFullUrl() {
		String domain = WebApiHelper.BASE_URL;
		UrlByParts urlByParts = new UrlByParts(domain);
		urlByParts.addPart(ad.getSplash_screen());
		return urlByParts.getFullUrl();
	}

	/**
	 * The ad's website is passed as the domain with no parts added, so the result is UrlByParts'
	 * rendering of that value alone.
	 */
	private String getAdWebsiteFullUrl() {
		String domain = ad.getWebsite();
		UrlByParts urlByParts = new UrlByParts(domain);
		return urlByParts.getFullUrl();
	}

	private void goToAdWebsite() {
		Uri uri = Uri.parse(getAdWebsiteFullUrl());
		Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_VIEW,
				uri), "Open with");
		startActivity(chooser);
	}

	private void goToAdExhibitorInfoScreen() {
		vendorHelper.goToVendorInfoScreenByParsingUrl(this,
				getAdWebsiteFullUrl());
	}

	/**
	 * VendorHelper decides from the website URL whether it points at an exhibitor info screen. If
	 * it does, the app navigates there internally; otherwise the URL is handed to an external
	 * viewer through a chooser.
	 */
	private void onLargeAdClick() {
		if (vendorHelper.urlIsForExhibitorInfoScreen(getAdWebsiteFullUrl())) {
			goToAdExhibitorInfoScreen();
		} else {
			goToAdWebsite();
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings back an existing event home instance by clearing the
	 * activities above it. The same intent is also set as this activity's result.
	 */
	private void onHomeButtonPressed() {
		Intent intent = new Intent(this.getBaseContext(),
				ActivityEventHome.class);
		setResult(Activity.RESULT_OK, intent);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Views are matched by identity against the fields set in findViews. Clicks on other views
	 * reach only the superclass handler.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == ivLargeAd) {
			onLargeAdClick();
		} else if (v == ivBack) {
			onBackPressed();
		} else if (v == ivHome) {
			onHomeButtonPressed();
		}
	}
}
