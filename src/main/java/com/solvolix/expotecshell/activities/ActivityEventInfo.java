/*
 * Shows an event's description as styled HTML and rotates ad banner images read from the app's
 * private files. onCreate calls loadPrefs first, which sets eventId and maxads and fills the
 * WebView only when a network is connected. If maxads is not negative, onCreate then hides the
 * banner strip and starts a Timer that fires every 10 seconds. Each tick is posted to the UI
 * thread, where Timer_Tick alternates between hiding the shown banner and showing the next one
 * that loads. The fields whichad, bannervisible and firsttime carry the rotation state between
 * ticks and the banner click listener. onDestroy cancels the timer.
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

public class ActivityEventInfo extends ActivityWindowSample {

    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    private final String LOG_TAG = this.getClass().getSimpleName();

    WebView myWebView;
    private Timer myTimer;
    private Animation animUp, animDown;
    private LinearLayout adbannerll;
    /**
     * True while the banner strip is shown; Timer_Tick flips it on each show or hide.
     */
    private boolean bannervisible = false;
    /**
     * Index of the banner shown, or of the next one to try; it is also sent as "adIndex" when the
     * strip is tapped.
     */
    private int whichad = 0;
    /**
     * Highest valid banner index, set in loadPrefs as MAX_ADS minus one.
     */
    private int maxads = 1;
    /**
     * Makes the first timer tick, which runs at once, do nothing.
     */
    private boolean firsttime = true;

    /**
     * Set from preferences in loadPrefs and used in banner file names, the event lookup and the ad
     * fragment.
     */
    String eventId;

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

	@SuppressLint("SetJavaScriptEnabled")
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenuDrawer.setContentView(R.layout.activity_event_info);
		Constants.logClassName(this.getClass());

        // Must run before the banner setup and the ad fragment, because it sets eventId and
        // maxads.
        loadPrefs();

        // maxads is the highest ad index, not a count, so banner rotation runs when MAX_ADS is at
        // least 1.
        if (maxads >= 0) {
            // Fills both banner image views with banner 0 before the strip is hidden. A failed
            // load here only logs.
            loadBanner(whichad);

            animUp = AnimationUtils.loadAnimation(this, R.anim.anim_up);
            animDown = AnimationUtils.loadAnimation(this, R.anim.anim_down);
            // Resets the rotation so the first tick is skipped and the first shown banner is index
            // 0.
            bannervisible = false;
            whichad = 0;
            firsttime = true;

            adbannerll = (LinearLayout) findViewById(R.id.bannerad);

            adbannerll.startAnimation(animDown);
            adbannerll.setVisibility(View.GONE);


            // The strip is GONE while hidden, so a tap can only arrive while whichad names the
            // banner on screen.
            adbannerll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent activityChangeIntent = new Intent(v.getContext(), OldActivityAdDetails.class);
                    activityChangeIntent.putExtra("adIndex", whichad);
                    setResult(RESULT_OK, activityChangeIntent);
                    startActivity(activityChangeIntent);
                }
            });

            // TimerTask runs on the Timer's own thread; a delay of 0 lets the first run be
            // consumed by firsttime, and banners then change every 10000 ms.
            myTimer = new Timer();
            myTimer.schedule(new TimerTask() {
                public void run() {
                    TimerMethod();
                }

            }, 0, 10000);
        }

        ImageButton back = (ImageButton) findViewById(R.id.ibBackButton);
        back.setOnTouchListener(new ButtonHighlightListener(back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageButton homeBtn = (ImageButton) findViewById(R.id.ibHomeButton);
        homeBtn.setOnTouchListener(new ButtonHighlightListener(homeBtn));
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHomeButtonPressed();
            }
        });

        // My custom display ads
        FragmentLoader fragLoader = new FragmentLoaderBannerAd(this, R.id.flFragBannerAd, eventId);
        // eventId is already set by loadPrefs at this point.
        fragLoader.loadFragment();
	}

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes an ActivityEventHome already in the task come to the front,
     * and the activities above it, this one included, are finished.
     */
    private void onHomeButtonPressed() {
        Intent activityChangeIntent = new Intent(getBaseContext(), ActivityEventHome.class);
        this.setResult(android.app.Activity.RESULT_OK, activityChangeIntent);
        // stop this activity
        activityChangeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(activityChangeIntent);
    }

    @Override
    protected void onDestroy() {
        // myTimer stays null when maxads is negative, since it is only created inside that branch.
        if (myTimer != null) {
            myTimer.cancel();
        }
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPrefs() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // With no stored event id, "10" is used.
        this.eventId = sp.getString("EVENT_ID", "10");
        WholeEventPOJO wholeEvent = ExpotecSession.getInstance().getWholeEvent(this, eventId, true);
        String desc = wholeEvent.getEvent().getDescription();
        String styledDesc = AppStyle.getInstance().wrapWithCss(desc);

        // The key joins "MAX_ADS" and the event id, e.g. "MAX_ADS10". A value of "3" gives maxads
        // 2 (indexes 0 to 2), a missing key gives 0, and "0" gives -1. A non-numeric value makes
        // parseInt throw NumberFormatException.
        String numads = sp.getString("MAX_ADS" + eventId, "1");
        maxads = Integer.parseInt(numads) - 1;
        Log.d(LOG_TAG, "maxads = " + maxads);

        TextView tv = (TextView) findViewById(R.id.info_label);
        EventDTO event = EventHelper.newInstance().getEventById(eventId);
        tv.setText(event.getCustom_event_info_title());
        // Without a connection, myWebView stays unset and no description is shown.
        if (isNetworkAvailable()) {
            myWebView = (WebView) findViewById(R.id.webView1);
            WebSettings webSettings = myWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            myWebView.setWebViewClient(new WebViewClient() {
                // Always returns true, so the WebView never follows a link on its own: matching
                // links open the exhibitor screen, and all others are loaded explicitly with
                // loadUrl.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.contains("fairhost.example") || url.contains("../../../")) {
                        // The exhibitor id is the text after the last '/', e.g.
                        // "../../../exhibitor/42" gives "42".
                        int lastSlash = url.lastIndexOf('/');
                        String vendorID = url.substring(lastSlash + 1);
                        try {
                            Intent intent = new Intent(getApplicationContext(), ActivityEventExhibitorInfo.class);
                            Bundle extras = new ActivityEventExhibitorInfo.BundleBuilder()
                                    .withEventId(eventId)
                                    .withExhibitorListIndex(-1)
                                    .inMyExhibitorMode(false)
                                    .withExhibitorId(vendorID).build();
                            intent.putExtras(extras);
                            startActivity(intent);
                        } catch (Exception e) {
                            // Any failure building or starting the exhibitor screen is only
                            // logged, and the WebView stays on the description.
                            Log.e(LOG_TAG, e.getMessage());
                        }
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
            // The CSS-wrapped description is loaded as an HTML string with no base URL.
            myWebView.loadDataWithBaseURL(null, styledDesc, "text/html", "utf-8", null);
            setWebviewBackgroundTransparent();
        }
    }

    /**
     * Needs myWebView to be set, so it is only called right after the WebView is set up in
     * loadPrefs.
     */
    private void setWebviewBackgroundTransparent() {
        int transparent = XmlValuesHelper.getInstance().getColorFromXml(R.color.transparent);
        myWebView.setBackgroundColor(transparent);
        myWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * @param whichAd index of the ad banner for this event, 0 is first
     * @return true if ok or false if error
     */
    private boolean loadBanner(int whichAd) {
        boolean success = false;
        // The name joins the prefix, the event id and the index, e.g. event "10" and banner 2 give
        // "ad_banner102".
        String fname = "ad_banner" + eventId + whichAd;
        // getFileStreamPath resolves in the same private files directory that openFileInput reads,
        // so the exists check matches the later open.
        File file = getBaseContext().getFileStreamPath(fname);
        if (!file.exists()) {
            Log.e(LOG_TAG, "File not found: ad_banner :" + fname);
        } else {
            Bitmap bm = null;
            FileInputStream fis;
            try {
                fis = openFileInput(fname);
                // decodeStream returns null for data it cannot decode, which leads to the
                // null-bitmap branch below.
                bm = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (FileNotFoundException e) {
                Log.e(LOG_TAG, "File not found: ad_banner" + whichAd);
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The same bitmap goes into both the left and right image views, and only this path
            // returns true.
            if (bm != null) {
                ImageView adbanner = (ImageView) findViewById(R.id.ivLeft);
                adbanner.setImageBitmap(bm);
                adbanner = (ImageView) findViewById(R.id.ivRight);
                adbanner.setImageBitmap(bm);
                success = true;
            } else {
                Log.e(LOG_TAG, "ad banner bitmap is null. fname = " + fname);
            }
        }
        return success;
    }

    /**
     * Timer callbacks arrive off the UI thread, and views may only be changed on the UI thread, so
     * the work is posted with runOnUiThread.
     */
    private void TimerMethod() {
        // This method is called directly by the timer
        // and runs in the same thread as the timer.
        // We call the method that will work
        // with the UI through the runOnUiThread method.
        this.runOnUiThread(Timer_Tick);
    }

    /**
     * With MAX_ADS "2" (maxads 1), the ticks at 0, 10, 20, 30, 40 and 50 s do: skip, show 0, hide
     * (whichad 1), show 1, hide (whichad 2), then wrap to 0 and show 0. Each banner stays up for
     * 10 s, followed by a 10 s gap.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            // This method runs in the same thread as the UI.
            // Here we access the UI (graphical element)
            if (firsttime) {
                firsttime = false;
            } else {
                if (bannervisible) {
                    adbannerll.startAnimation(animDown);
                    adbannerll.setVisibility(View.GONE);
                    bannervisible = false;
                    whichad++;
                } else {
                    // The wrap check comes before loading, so loadBanner is never asked for an
                    // index above maxads.
                    if (whichad > maxads) {
                        whichad = 0;
                    }
                    if (loadBanner(whichad)) {
                        adbannerll.setVisibility(View.VISIBLE);
                        adbannerll.startAnimation(animUp);
                        bannervisible = true;
                    } else {
                        // A banner that fails to load is skipped, and the strip stays hidden until
                        // the next tick tries the next index.
                        whichad++;
                    }
                }
            }
        }
    };
}
