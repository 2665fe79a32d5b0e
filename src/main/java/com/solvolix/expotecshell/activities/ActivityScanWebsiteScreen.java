/*
 * Reads the "url" extra, shows it as the header text and loads it in a WebView with JavaScript
 * enabled, where followed links also open. The back button leaves the way the system back key
 * does. The home button starts ActivityEventHome with CLEAR_TOP, so any screens stacked above an
 * existing home screen in the task are closed rather than a new home screen being stacked on top.
 */
package com.solvolix.expotecshell.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.ButtonHighlightListener;
import com.solvolix.expotecshell.common.Constants;

/**
 * Shows the scanned web address in an in-app WebView.
 */
public class ActivityScanWebsiteScreen extends Activity
{
	private String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scan_website_screen);
		Constants.logClassName(getClass());

		// The starting intent must carry extras, since a missing bundle throws here.
		url = getIntent().getExtras().getString("url");

		TextView tv = (TextView) findViewById(R.id.headertext);
		tv.setText(url);

		WebView myWebView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Followed links stay inside this WebView instead of opening a browser.
				view.loadUrl(url);
				// Returning true marks the load as handled here, so the WebView does not also hand
				// the link to another app.
				return true;
			}
		});
		myWebView.loadUrl(url);

		ImageButton back = (ImageButton) findViewById(R.id.ibBackButton);
		back.setOnTouchListener(new ButtonHighlightListener(back));
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});

		ImageButton home = (ImageButton) findViewById(R.id.HomeButton);
		home.setOnTouchListener(new ButtonHighlightListener(home));
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(ActivityScanWebsiteScreen.this, ActivityEventHome.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
}
