/*
 * Hosts the event home screen inside a sliding side menu. onCreate attaches the drawer and sizes
 * it to 85% of the screen width. It then reads the event id from the default shared preferences
 * and wires the side menu buttons: nine open app screens for a result, and the last offers an app
 * chooser for a web page. A banner ad fragment is loaded with that event id. The drawer's state
 * and the id of the active item survive recreation through the saved-instance bundle, the back and
 * menu keys and the home action close or toggle the drawer, and a helper builds a letter index
 * column for list screens.
 */
package com.solvolix.expotecshell.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.Map;

import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.FragmentLoader;
import com.solvolix.expotecshell.common.FragmentLoaderBannerAd;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * Implements OnClickListener, but the side menu buttons are given SlidingMenuClickListener
 * instead; onClick(View) is the only place mActiveViewId changes.
 */
public class ActivityWindowSample extends FragmentActivity implements View.OnClickListener {
	/**
     * Key used for storing the ID of the active view in nagivation.
     */
    private static final String STATE_ACTIVE_VIEW_ID = "net.simonvt.menudrawer.samples.WindowSample.activeViewId";

    /**
     * Key used for the saving the state of the menu drawer.
     */
    private static final String STATE_MENUDRAWER = "net.simonvt.menudrawer.samples.WindowSample.menuDrawer";

    /**
     * The drawer used in the sample.
     */
    public MenuDrawer mMenuDrawer;

    /**
     * Contains the id of the active view in navigation.
     */
    private int mActiveViewId;

    /**
     * Text view with example content.
     */
    private TextView mContentTextView;
    
    // sliding menu buttons
	private LinearLayout llSearchBoxButton;
	/**
	 * Set in findViews; SlidingMenuClickListener tells buttons apart by comparing references
	 * against these fields, so they must be looked up before any click arrives.
	 */
	private ImageView ivSlidingMenuScheduleButton;
	private ImageView ivSlidingMenuMapsButton;
	private ImageView ivSlidingMenuBulletinButton;
	private ImageView ivSlidingMenuExhibitorsButton;
	private ImageView ivSlidingMenuScanButton;
	private ImageView ivSlidingMenuMyShowButton;
	private ImageView ivSlidingMenuInformationButton;
	private ImageView ivSlidingMenuAlertsButton;
	private ImageView ivSlidingMenuPoweredButton;
	
	/**
	 * Read from preferences in loadPrefs and handed to the banner ad loader; it is "10" when no
	 * event id has been stored.
	 */
	private String eventId;

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        // Null on a first launch, which leaves mActiveViewId at 0; otherwise the id stored in
        // onSaveInstanceState is read back here, before any layout exists.
        if (inState != null) {
            mActiveViewId = inState.getInt(STATE_ACTIVE_VIEW_ID);
        }
        
        // A window feature has to be requested before content is added, so this comes before the
        // drawer is attached and given its layouts.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        Constants.logClassName(getClass());

        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_event_home);
        mMenuDrawer.setMenuView(R.layout.aaa_sidemenu);
        mMenuDrawer.setDropShadowEnabled(true);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // Pixel width times 0.85, truncated: a 1080 px wide screen gives a 918 px menu, and a 720
        // px one gives 612.
        mMenuDrawer.setMenuSize((int)(width * 0.85));
        mMenuDrawer.setDrawOverlay(false);
        mContentTextView = (TextView) findViewById(R.id.tvCalendarTitle);

        // loadPrefs must run before findViews, which passes eventId to the banner ad loader; in
        // the other order the loader would get null.
        loadPrefs();
        findViews();
        
        // An item is marked only when a view with the saved id is found; its label is then shown
        // in the title text.
        TextView activeView = (TextView) findViewById(mActiveViewId);
        if (activeView != null) {
            mMenuDrawer.setActiveView(activeView);
            mContentTextView.setText("Active item: " + activeView.getText());
        }
    }
    
    private void findViews(){
        llSearchBoxButton = (LinearLayout)findViewById(R.id.llSearchBoxButton);
		ivSlidingMenuScheduleButton = (ImageView)findViewById(R.id.ivSlidingMenuScheduleButton);
		ivSlidingMenuMapsButton = (ImageView)findViewById(R.id.ivSlidingMenuMapsButton);
		ivSlidingMenuBulletinButton = (ImageView)findViewById(R.id.ivSlidingMenuBulletinButton);
		ivSlidingMenuExhibitorsButton = (ImageView)findViewById(R.id.ivSlidingMenuExhibitorsButton);
		ivSlidingMenuScanButton = (ImageView)findViewById(R.id.ivSlidingMenuScanButton);
		ivSlidingMenuMyShowButton = (ImageView)findViewById(R.id.ivSlidingMenumyShowButton);
		ivSlidingMenuInformationButton = (ImageView)findViewById(R.id.ivSlidingMenuInformationButton);
		ivSlidingMenuAlertsButton = (ImageView)findViewById(R.id.ivSlidingMenuAlertsButton);
		ivSlidingMenuPoweredButton = (ImageView)findViewById(R.id.ivSlidingMenuPoweredButton);
        
        // All ten controls share one listener, which branches on which view was clicked.
        llSearchBoxButton.setOnClickListener(SlidingMenuClickListener);
		ivSlidingMenuScheduleButton.setOnClickListener(SlidingMenuClickListener);
		ivSlidingMenuMapsButton.setOnClickListener(SlidingMenuClickListener);
		ivSlidingMenuBulletinButton.setOnClickListener(SlidingMenuClickListener);
		ivSlidingMenuExhibitorsButton.setOnClickListener(SlidingMenuClickListener);
		ivSlidingMenuScanButton.setOnClickListener(SlidingMenuClickListener);
		ivSlidingMenuMyShowButton.setOnClickListener(SlidingMenuClickListener);
		ivSlidingMenuInformationButton.setOnClickListener(SlidingMenuClickListener);
		ivSlidingMenuAlertsButton.setOnClickListener(SlidingMenuClickListener);
		ivSlidingMenuPoweredButton.setOnClickListener(SlidingMenuClickListener);
		
		// Puts the banner ad fragment into the flSwipeMenuFragBannerAd container for the event
		// read in loadPrefs.
		FragmentLoader fragLoader = new FragmentLoaderBannerAd(	ActivityWindowSample.this, 
																R.id.flSwipeMenuFragBannerAd, 
																eventId);
		fragLoader.loadFragment();
    }
    
    View.OnClickListener SlidingMenuClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			// Reference comparison against the fields set in findViews; a view that matches none
			// of them falls through every branch and nothing happens.
			if(v == llSearchBoxButton){
				Intent intent = new Intent(v.getContext(), ActivitySidemenuSearchScreen.class);
				// Every in-app screen is started with the same request code 0.
				ActivityWindowSample.this.startActivityForResult(intent, 0);
			}
			else if (v == ivSlidingMenuScheduleButton) {
				Intent intent = new Intent(v.getContext(), ActivityEventSchedule.class);
				ActivityWindowSample.this.startActivityForResult(intent, 0);
			}
			else if(v == ivSlidingMenuMapsButton){
				Intent intent = new Intent(v.getContext(), ActivityEventMapList.class);
				ActivityWindowSample.this.startActivityForResult(intent, 0);
			}
			else if(v == ivSlidingMenuBulletinButton){
				Intent intent = new Intent(v.getContext(), ActivityEventFeedback.class);
				ActivityWindowSample.this.startActivityForResult(intent, 0);										
			}
			else if(v == ivSlidingMenuExhibitorsButton){
				Intent intent = new Intent(v.getContext(), ActivityEventExhibitorList.class);
				ActivityWindowSample.this.startActivityForResult(intent, 0);	
			}
			else if(v == ivSlidingMenuScanButton){
				Intent intent = new Intent(v.getContext(), ActivityScanScreen.class);
				ActivityWindowSample.this.startActivityForResult(intent, 0);
			}
			else if(v == ivSlidingMenuMyShowButton){
				Intent intent = new Intent(v.getContext(), ActivityEventMyShow.class);
				ActivityWindowSample.this.startActivityForResult(intent, 0);
			}
			else if(v == ivSlidingMenuInformationButton){
				Intent intent = new Intent(v.getContext(), ActivityEventInfo.class);
				ActivityWindowSample.this.startActivityForResult(intent, 0);
			}
			else if(v == ivSlidingMenuAlertsButton){
				Intent intent = new Intent(v.getContext(), ActivityEventAlertsScreen.class);
				ActivityWindowSample.this.startActivityForResult(intent, 0);	
			}
			else if(v == ivSlidingMenuPoweredButton){
				String url = "http://www.vendor.example";
				Uri uri = Uri.parse(url);
				// The chooser lets the user pick which app opens the page, rather than a default
				// handler being used.
				Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri),
						  "Open with");
				startActivity(intent);
			}
		}
	};
	
	private void loadPrefs(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Same key and "10" default that OldActivityAdDetails reads.
		eventId = prefs.getString("EVENT_ID", "10");
	}

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        // Runs after onCreate, so mMenuDrawer is already attached when its saved state is applied.
        super.onRestoreInstanceState(inState);
        // Restore the previous state of the menu drawer
        mMenuDrawer.restoreState(inState.getParcelable(STATE_MENUDRAWER));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save our state
        outState.putParcelable(STATE_MENUDRAWER, mMenuDrawer.saveState());
        // Stored next to the drawer state so onCreate can mark the same item again after
        // recreation.
        outState.putInt(STATE_ACTIVE_VIEW_ID, mActiveViewId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The home action opens or closes the drawer, depending on its current state.
                mMenuDrawer.toggleMenu();
                result = true;
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Close the drawer when pressing back while it is open or opening
        final int drawerState = mMenuDrawer.getDrawerState();
        // A drawer that is closing or already closed falls through to the normal back handling.
        if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
            mMenuDrawer.closeMenu();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Marks the tapped item, closes the menu, and keeps its id for onSaveInstanceState.
        mMenuDrawer.setActiveView(v);
        mMenuDrawer.closeMenu();
        mActiveViewId = v.getId();
    }
    
    @Override
    public boolean onMenuOpened(int featureId, Menu menu){ 
    	 // the menu key toggles the drawer instead of showing the options menu
    	 mMenuDrawer.toggleMenu();
	        // The super call still runs, but false is returned rather than its result.
	        super.onMenuOpened(featureId, menu);
	        return false;
	    }

	/**
	 * Fills a list screen's side index with a letter for each entry of quickScrollMap. A letter's tag
	 * holds the first row that starts with it, for the listener to scroll to.
	 */
	protected void addQuickScrollLetters(LinearLayout sideIndex, Map<String, Integer> quickScrollMap,
			View.OnTouchListener listener) {
		// One letter view per map entry, added in the map's iteration order, so the caller's map
		// type decides the order of the column.
		for (Map.Entry<String, Integer> entry : quickScrollMap.entrySet()) {
			String letter = entry.getKey();
			Object position = entry.getValue();
			
			Log.d("letter", "sort "+letter);
			TextView tvQuickScrollLetter = new TextView(this);
			tvQuickScrollLetter.setText(letter);
			tvQuickScrollLetter.setTextColor(Color.parseColor("#398fc2"));
			tvQuickScrollLetter.setGravity(Gravity.CENTER);
			tvQuickScrollLetter.setTextSize(10);

			// The row position travels in the tag; the shared touch listener can read it from
			// whichever letter is touched.
			tvQuickScrollLetter.setTag(position);
			tvQuickScrollLetter.setClickable(true);
			tvQuickScrollLetter.setTypeface(null, Typeface.BOLD);

			float scale = getResources().getDisplayMetrics().density;
			int paddingdp = 4;
			// 4 dp to pixels, rounded by adding 0.5 before truncating: density 2.0 gives 8.5, so 8
			// px; density 1.5 gives 6.5, so 6 px.
			int paddingpx = (int) (paddingdp * scale + 0.5f);
			tvQuickScrollLetter.setPadding(paddingpx, 0, paddingpx, 0);

			// Weight 1 on every letter shares the side index's free space equally among them.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					1);
			tvQuickScrollLetter.setLayoutParams(params);
			sideIndex.addView(tvQuickScrollLetter);
			tvQuickScrollLetter.setOnTouchListener(listener);
		}
	}
}
