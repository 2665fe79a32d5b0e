package com.solvolix.expotecshell.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvolix.expotecshell.DTO.AdDTO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.CommonLogic;
import com.solvolix.expotecshell.common.WebApiHelper;
import com.solvolix.expotecshell.data_helpers.BannerAdHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

/**
 * Fragment that cycles through the event's banner ads on a timer and opens the ad that is on
 * screen when tapped. Its eventId comes from the arguments built by createBundle.
 */
public class FragmentBannerAd extends Fragment implements View.OnClickListener{
	
	private static final String LOG_TAG = "FragmentBannerAd";
	private static final String BUNDLE_KEY_EVENT_ID = "eventId";
	private Handler timerHandler;
	private Runnable bannerDisplayerRunnable;
	private Runnable bannerVisibilityRunnable;
	private Bundle myBundle;

	private View root;
	private String eventId;
	private ImageView ivBannerAd;
	private List<AdDTO> ads;
	private int currentAdIndex = -1;
	private int currentlyDisplayedAdIndex = -1;
	private String bannerAdUrlPrefix;
	
	public FragmentBannerAd(){
		Log.i(LOG_TAG, "constructor");
	}
	
	
	public static Bundle createBundle(String eventId){
		Bundle myBundle = new Bundle();
		myBundle.putString(BUNDLE_KEY_EVENT_ID, eventId);
		return myBundle;
	}
	

	// -------------- LIFECYCLE --------------------------------------------------------------
	
	private void init(){
		// The order matters because each step uses state set by the one before. eventId feeds
		// loadBannerAds, and the views must exist before listeners are attached or images are
		// shown.
		unpackBundle(); // MUST BE FIRST
		findViews(); // MUST BE AFTER UNPACK BUNDLE, BEFORE LOAD AD STUFF
		setOnClickListeners(); // SAME AS FIND VIEWS
		loadBannerAds(); // SAME AS ABOVE
		setBannerAdUrlPrefixFromApiHelper();
		
		if(canDisplayAds()){ // AFTER LOAD BANNER ADS
			startDisplayingBannerAdsLoop();
		}
	}
	
	private void unpackBundle(){
		myBundle = getArguments();
		if(myBundle != null){
			eventId = myBundle.getString(BUNDLE_KEY_EVENT_ID);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_banner_ad, container, false);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Setup runs on every resume, not only once. This reloads the ads in a new random order,
		// resets the index to 0 and starts a fresh timer loop.
		init();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		if(timerHandler != null){ // if timer loop is ongoing, stop it
			// Only the display runnable is removed. A pending visibility runnable can still fire
			// after the fragment is paused.
			timerHandler.removeCallbacks(bannerDisplayerRunnable);
			// A load still running would queue the next switch after the pause.
			ImageLoader.getInstance().cancelDisplayTask(ivBannerAd);
		}
	}
	
	
	// -------------- INITIALIZATION AND VIEW STUFF ------------------------------------------
	
	private void findViews(){
		// getView is non-null only after onCreateView. This holds here because init runs from
		// onResume.
		root = getView();
		ivBannerAd = (ImageView) root.findViewById(R.id.ivBannerAd);
	}
	
	private void setOnClickListeners(){
		ivBannerAd.setOnClickListener(this);
	}
	
	private void loadBannerAds(){
		// as banner ads need the EventId to load, we have to wait till it's set
		if(eventId != null){
			BannerAdHelper bannerAdHelper = new BannerAdHelper(eventId);
			ads = bannerAdHelper.getBannerAdsRandomOrder();
		}
		
		// The reshuffled list no longer holds the shown ad at its old index.
		currentlyDisplayedAdIndex = -1;
		if(canDisplayAds()){ // AFTER LOAD BANNER ADS
			// Without this the index stays at -1, getCurrentAd returns null, and the first image
			// load gets a null URL.
			currentAdIndex = 0; // need to set "current" index or it doesn't display properly
		}
		
		// logging
		Log.i(LOG_TAG, "banner ads loaded: can display ads ? " + (canDisplayAds()? "yes" : "no"));
	}
	
	private void setBannerAdUrlPrefixFromApiHelper(){
		setBannerAdUrlPrefix(WebApiHelper.BASE_URL);
	}
	
	private void setBannerAdUrlPrefix(String bannerAdUrlPrefix){
		this.bannerAdUrlPrefix = bannerAdUrlPrefix;
	}
	
	private String getBannerAdUrlPrefix(){
		// The prefix is fetched lazily in case a URL is needed before init sets it.
		if(bannerAdUrlPrefix == null){
			setBannerAdUrlPrefixFromApiHelper();
		}
		return bannerAdUrlPrefix;
	}
	
	
	// -------------- LOGIC ------------------------------------------------------------------
	
	/**
	 * Can ONLY display ads if
	 * 1. there exist ads to view
	 */
	private boolean canDisplayAds(){
		return (ads != null &&
				ads.size() > 0);
	}
	
	private void startDisplayingBannerAdsLoop(){
		timerHandler = new Handler();
		bannerDisplayerRunnable = new Runnable(){
			@Override
			public void run(){
				displayCurrentAd();
			}
		};
		
		bannerVisibilityRunnable = new Runnable(){
			@Override
			public void run(){
				ivBannerAd.setVisibility(View.VISIBLE);
			}
		};
		
		// A delay of 0 still goes through the message queue, so the first ad is shown on a later
		// loop pass, not inside init.
		timerHandler.postDelayed(bannerDisplayerRunnable, 0); 
	}
	
	private void displayCurrentAd(){
		Log.i(LOG_TAG, "BEGIN: displayCurrentAd()");
		
		if(canDisplayAds()){
			ImageLoader.getInstance().displayImage(getCurrentAdUrl(), // url
					  ivBannerAd, // image view
					  new SimpleImageLoadingListener(){ // listener
						  @Override
						  public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				              super.onLoadingComplete(imageUri, view, loadedImage);
							  
				              Log.i(LOG_TAG, "BEGIN: onLoadingComplete");
				              
				              // Each new image is hidden and then shown after 3 seconds. The next
				              // switch is queued at 10 seconds, so every ad is visible for about 7
				              // seconds.
				              view.setVisibility(View.INVISIBLE); // hide it first
				              timerHandler.postDelayed(bannerVisibilityRunnable, 3 * 1000); // show it 3 seconds later
				              // The displayed index is recorded before switchAd advances
				              // currentAdIndex, so a click opens the ad the user sees.
				              setCurrentlyDisplayedAdIndex(currentAdIndex);
				              switchAd();
				              timerHandler.postDelayed(bannerDisplayerRunnable, 10 * 1000); // switch ad after 10 seconds
						  }

						  @Override
						  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				              // A failed image is skipped, so the loop goes on to the next ad.
				              switchAd();
				              timerHandler.postDelayed(bannerDisplayerRunnable, 10 * 1000);
						  }
					  });
		}
	}
	
	

	
	// Methods to get ads
	
	private AdDTO getCurrentAd(){
		return (canDisplayAds() && currentAdIndexIsInBounds())?
				ads.get(currentAdIndex) :
				null;
	}
	
	private AdDTO getCurrentlyDisplayedAd(){
		int index = getCurrentlyDisplayedAdIndex();
		// This is -1 until the first image finishes loading, so clicks before then return null.
		return (canDisplayAds() && index >= 0 && index < ads.size())?
				ads.get(index) :
				null;
	}
	
	
	/**
	 * The index corresponding to the AD CURRENTLY DISPLAYED.
	 * A click on the banner uses this index, so the ad shown is the one opened even if
	 * the timer has already advanced currentAdIndex.
	 */
	public int getCurrentlyDisplayedAdIndex(){
		return currentlyDisplayedAdIndex;
	}

	public void setCurrentlyDisplayedAdIndex(int currentlyDisplayedAdIndex){
		this.currentlyDisplayedAdIndex = currentlyDisplayedAdIndex;
	}
	
	private String getCurrentAdUrl(){
		AdDTO currentAd = getCurrentAd();
		
		return (currentAd != null)? 
				CommonLogic.formatURLWithDomainForBrowser(currentAd.getBanner(), getBannerAdUrlPrefix()) :
				null;
	}
	
	private boolean currentAdIndexIsInBounds(){
		return (canDisplayAds() &&
				currentAdIndex >= 0 &&
				currentAdIndex < ads.size());
	}
	
	private void switchAd(){
		if(canDisplayAds()){
			currentAdIndex++;
			
			// circular
			if(currentAdIndex >= ads.size()){
				currentAdIndex = 0;
			}
		}
	}
	
	private void showLargeAdImage(AdDTO ad){
		Intent intent = new Intent(getActivity(), ActivityAdLarge.class);
		intent.putExtras(ActivityAdLarge.createBundle(ad));
		startActivity(intent);
	}
	
	// -------------- ON-CLICK'S ---------------------------------------------------
	
	private void onBannerClicked(){
		Log.i(LOG_TAG, "BEGIN: onBannerClicked");
		if(canDisplayAds()){
			AdDTO ad = getCurrentlyDisplayedAd();
			if(ad != null){ // nothing shown yet
				showLargeAdImage(ad);
			}
		}
	}
	
	@Override
	public void onClick(View v){
		
		if(v == ivBannerAd){
			onBannerClicked();
		}
	}
}
