/*
 * Static helpers, mainly for normalising URLs for the browser, keeping saved events in shared
 * preferences and setting up image loading. formatURLWithDomainForBrowser joins through
 * concatUrlSafe and then calls formatURLForBrowser, which cleans slashes and spaces. Each event
 * method loads the SavedEventsPOJO stored under its simple class name through
 * SharedPreferenceHelper, changes its list of whole events and writes the whole object back. The
 * map pin methods edit a WholeEventPOJO in memory and persist it through saveWholeEvent with
 * clobber on. initImageLoader configures the shared ImageLoader, and getIconImageLoadListener
 * animates image views while loads run.
 */
package com.solvolix.expotecshell.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvolix.expotecshell.DTO.MapLocationDTO;
import com.solvolix.expotecshell.DTO.MapsDTO;
import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.POJO.SavedEventsPOJO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class CommonLogic {
	public static final String TAG_PREFS = "SharedPrefs";

	private static String removeDoubleForwardSlashes( String url) {
		Log.i("urlprob", "BEGIN: removeDoubleForwardSlashes");
		if (url == null) {
			url = "";
		}

		url = StringUtils.replace(url, "//", "/");

		url = StringUtils.replace(url, "http:/", "http://");
		url = StringUtils.replace(url, "https:/", "https://");

		Log.i("urlprob", "returning: " + url);

		return url;
	}

	/**
	 * Only spaces are encoded; every other character passes through unchanged.
	 */
	private static String websafeWhitespace(String url) {

		return StringUtils.replace(url, " ", "%20");
	}
	
	public static String concatUrlSafe(String url1, String url2) {
		String output;
		
		Log.i("urlprob", "BEGIN: concatUrlSafe");

		// If either part is null or empty, the parts are joined as they are, with null read as "",
		// so no slash is added or removed.
		if (url1 == null || url2 == null || url1.length() <= 0 || url2.length() <= 0) {
			if (url1 == null) { url1 = ""; }
			if (url2 == null) { url2 = ""; }
			output = url1 + url2;
			Log.i("urlprob", "returning: " + output);
			return output;
		}
		
		String c2 = url2.substring(0, 1);
		String c1 = url1.substring(url1.length() - 1);

		// Leaves exactly one slash at the seam: "a.com/" + "/x" drops one, "a.com" + "x" inserts
		// one, and when only one side has a slash the parts are simply joined, giving "a.com/x" in
		// every case.
		if( bothEqualForwardSlash(c1, c2) ) {
			url2 = url2.substring(1);
		} else if( neitherEqualsForwardSlash(c1, c2)) {
			url2 = "/" + url2;
		}
		output =  url1 + url2;

		Log.i("urlprob", "returning: " + output);
		return output;
	}

	/**
	 * True only when both one-character strings are non-null and equal "/".
	 */
	private static boolean bothEqualForwardSlash(String c1, String c2) {
		boolean output = false;
		
		if( c1 != null & c2 != null ) {
			if( c1.equalsIgnoreCase("/") && c2.equalsIgnoreCase("/")) {
				output = true;
			}
		}
		
		return output;
	}
	
	/**
	 * A null argument counts as not a slash, so the result is true unless some non-null argument
	 * is "/"; concatUrlSafe passes only non-null characters.
	 */
	private static boolean neitherEqualsForwardSlash(String c1, String c2) {
		boolean output = false;

		if( c1 == null || c2 == null ) {
			if( c1 != null) {
				if( !c1.equalsIgnoreCase("/") ) {
					output = true;
				}
			} else if( c2 != null ) { 
				if( !c2.equalsIgnoreCase("/") ) {
					output = true;
				}
			} else {
				output = true;
			}
		} else if( !c1.equalsIgnoreCase("/") && !c2.equalsIgnoreCase("/")) {
			output = true;
		}

		return output;
	}
	
	public static String formatURLForBrowser(String url) {
		String output;

		if (url == null) {
			return "";
		}
		
		if( url != null && (url.contains("http://") || url.contains("https://")) ) {
			output = websafeWhitespace(removeDoubleForwardSlashes(url));
		} else if( url != null ) {
			output = "http://" + websafeWhitespace(removeDoubleForwardSlashes(url));
		} else {
			output = "";
		}

		return output;
	}
	
	public static String formatURLWithDomainForBrowser(String url, String domain) {
		String output;
		

		if (url == null) {
			return "";
		}
		
		if( url != null && url.contains(domain) ) {
			output = formatURLForBrowser(url);
		} else if( url != null ) {
			output = formatURLForBrowser(concatUrlSafe(domain, url));
		} else {
			output = "";
		}
		
		return output;
	}

	/**
	 * Returns the first stored entry whose event id equals eventId, or null when nothing is stored
	 * or nothing matches; the empty list set for a missing list is not written back.
	 */
	public static WholeEventPOJO findWholeEvent(Activity context, String eventId) {
		WholeEventPOJO wholeEvent = null;
		
		SavedEventsPOJO savedEvents = SharedPreferenceHelper.getInstance(context).getClass(SavedEventsPOJO.class.getSimpleName(), SavedEventsPOJO.class);
		
		if (savedEvents != null) {
			
			if (savedEvents.getWholeEvents() == null) {
				savedEvents.setWholeEvents(new ArrayList<WholeEventPOJO>());
			}
			
			for (WholeEventPOJO we : savedEvents.getWholeEvents()) {
				if (we.getEvent().getId().equals(eventId)) {
					wholeEvent = we;
					break;
				}
			}
		}
		
		return wholeEvent;		
	}

	/**
	 * Removes only the first matching entry and saves at once; when nothing is stored or nothing
	 * matches, it saves nothing and returns false.
	 */
	public static boolean deleteWholeEvent(Activity context, String eventId) {
		boolean deleted = false;
		
		SavedEventsPOJO savedEvents = SharedPreferenceHelper.getInstance(context).getClass(SavedEventsPOJO.class.getSimpleName(), SavedEventsPOJO.class);
		
		if (savedEvents != null && savedEvents.getWholeEvents() != null) {
			
			for (int i = 0; i < savedEvents.getWholeEvents().size(); i++) {
				if (savedEvents.getWholeEvents().get(i).getEvent().getId().equals(eventId)) {
					savedEvents.getWholeEvents().remove(i);
					SharedPreferenceHelper.getInstance(context).saveClass(SavedEventsPOJO.class.getSimpleName(), SavedEventsPOJO.class, savedEvents);
					deleted = true;
					break;
				}
			}
		}
		
		return deleted;
	}
	
	/**
	 * Returns false without writing anything when the event is already stored and clobber is
	 * false; every other path writes the container and returns true.
	 */
	public static boolean saveWholeEvent(Activity context, WholeEventPOJO wholeEvent, boolean clobber) {
		boolean ended = false;
		boolean eventUpdated = false;
		
		SavedEventsPOJO savedEvents = SharedPreferenceHelper.getInstance(context).getClass(SavedEventsPOJO.class.getSimpleName(), SavedEventsPOJO.class);
		
		if (savedEvents != null) {
			
			if (savedEvents.getWholeEvents() == null) {
				savedEvents.setWholeEvents(new ArrayList<WholeEventPOJO>());
			}
			
			// The loop does not stop at a match, so with clobber every stored entry carrying this
			// event id is replaced by wholeEvent.
			for (int i = 0; i < savedEvents.getWholeEvents().size(); i++) {
				if (savedEvents.getWholeEvents().get(i).getEvent().getId().equals(wholeEvent.getEvent().getId())) {
					if (clobber) {
						savedEvents.getWholeEvents().set(i, wholeEvent);
						ended = true;
						eventUpdated = true;
					} else {
						//we are done if the event exists and we are not allowed to update it
						return false;
					}
				}
			}
			
			// No stored entry matched, so the event is appended.
			if (!eventUpdated) {
				savedEvents.getWholeEvents().add(wholeEvent);
				ended = true;
			} 
		} else {
			// Nothing stored yet, so a new container holding just this event is written.
			savedEvents = new SavedEventsPOJO();
			
			if (savedEvents.getWholeEvents() == null) {
				savedEvents.setWholeEvents(new ArrayList<WholeEventPOJO>());
			}
			
			savedEvents.getWholeEvents().add(wholeEvent);
			ended = true;
		}
		
		// The whole container is written back, replacing the stored value.
		SharedPreferenceHelper.getInstance(context).saveClass(SavedEventsPOJO.class.getSimpleName(), SavedEventsPOJO.class, savedEvents);
		
		return ended;
	}

	/**
	 * Linear search returning the first item whose id equals the given id, or null when none does;
	 * findMapsDTO below works the same way for maps.
	 */
	public static VendorDTO findVendorDTO(List<VendorDTO> vendors, String id) {
		VendorDTO output = null;
		for( VendorDTO vendor : vendors ) {
			if (vendor.getId().equals(id)) {
				output = vendor;
				break;
			}
		}
		return output;
	}

	public static MapsDTO findMapsDTO(List<MapsDTO> maps, String id) {
		MapsDTO output = null;
		for( MapsDTO mapDTO : maps ) {
			if (mapDTO.getId().equals(id)) {
				output = mapDTO;
				break;
			}
		}
		return output;
	}

	/**
	 * For each map in wholeEvent whose id matches inputMapDTO, adds a pin that gets one fresh
	 * random UUID as both its second and third constructor arguments. Nothing changes or is saved
	 * when no map matches.
	 */
	public static void addUserCustomPin(Activity context, WholeEventPOJO wholeEvent, MapsDTO inputMapDTO) {
		for (int i = 0; i < wholeEvent.getMaps().size(); i++) {
			if (wholeEvent.getMaps().get(i).getId().equals(inputMapDTO.getId())) {
				
				String uuid = UUID.randomUUID().toString();
				
				wholeEvent.getMaps().get(i).getUserCustomLocations().add(new MapLocationDTO("user added", uuid, uuid, "", "", "30", "30"));
				// Persisting inside the loop writes the whole event once per matching map,
				// replacing the stored copy because clobber is true.
				CommonLogic.saveWholeEvent(context, wholeEvent, true);
			}
		}
	}


	/**
	 * Removes the most recently added custom pin from each matching map.
	 */
	public static void removeLastUserCustomPin(Activity context, WholeEventPOJO wholeEvent, MapsDTO inputMapDTO) {
		for (int i = 0; i < wholeEvent.getMaps().size(); i++) {
			if (wholeEvent.getMaps().get(i).getId().equals(inputMapDTO.getId())) {
				
				try {
					// On an empty list the index is -1, so remove throws; the exception is caught
					// and shown as a toast, and the event is still saved afterwards.
					wholeEvent.getMaps().get(i).getUserCustomLocations().remove(wholeEvent.getMaps().get(i).getUserCustomLocations().size()-1);
				} catch (Exception e) {
					Toast.makeText(context, "No pins to remove.", Toast.LENGTH_SHORT).show();
				}
				
				CommonLogic.saveWholeEvent(context, wholeEvent, true);
				
			}
		}
	
	}

	/**
	 * Empties both the custom and the vendor location lists of each matching map, then persists
	 * the event.
	 */
	public static void clearAllUserLocations(Activity context, WholeEventPOJO wholeEvent, MapsDTO inputMapDTO) {
		
		for (int i = 0; i < wholeEvent.getMaps().size(); i++) {
			if (wholeEvent.getMaps().get(i).getId().equals(inputMapDTO.getId())) {
				wholeEvent.getMaps().get(i).getUserCustomLocations().clear();
				wholeEvent.getMaps().get(i).getUserVendorLocations().clear();
				
				CommonLogic.saveWholeEvent(context, wholeEvent, true);
				
			}
		}

	}

	/**
	 * Initialises Universal Image Loader
	 */
	public static void initImageLoader(Context context) {

		// Defaults for every display call that passes no options of its own: images are cached in
		// memory and on disc, EXIF orientation is honoured, decoding downsamples by powers of two
		// and bitmaps use ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();

		File cacheDir = StorageUtils.getCacheDirectory(context);
		// 3145728 bytes is 3 MiB of memory cache and 52428800 bytes is 50 MiB of disc cache; three
		// loader threads run one step below normal priority and take tasks first in, first out.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.memoryCacheExtraOptions(2400, 2400)
		.discCacheExtraOptions(2400, 2400, Bitmap.CompressFormat.PNG, 85, null)
		.threadPoolSize(3)
		.threadPriority(Thread.NORM_PRIORITY - 1)
		.tasksProcessingOrder(QueueProcessingType.FIFO)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new LruMemoryCache(3145728))
		.memoryCacheSize(3145728)
		.memoryCacheSizePercentage(13)
		.discCache(new TotalSizeLimitedDiscCache(cacheDir, 52428800))
		.discCacheSize(52428800)
		.discCacheFileCount(100)
		.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
		.imageDownloader(new BaseImageDownloader(context))
		.imageDecoder(new BaseImageDecoder(false))
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.defaultDisplayImageOptions(options)
		.writeDebugLogs()
		.build();
		// Must run before the shared ImageLoader is used to display images.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * getIconImageLoadListener function will add animations when loading, on completion and on failure to a given image.
	 */
	public static ImageLoadingListener getIconImageLoadListener() {

		// Every callback casts the view to ImageView, so this listener is only for image views.
		return new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

				//spinner animation
				ImageView iv = ((ImageView) view);
				iv.setScaleType(ImageView.ScaleType.CENTER);
				// Shows a centred loading icon and spins it without end until the completion or
				// failure callback clears the animation.
				iv.setImageResource(R.drawable.loading_icon);

				// Create an Animation object
				Animation rotation = AnimationUtils.loadAnimation(iv.getContext(), R.anim.rotate_animation);

				// Set the number of times the animation should repeat
				rotation.setRepeatCount(Animation.INFINITE);
				iv.startAnimation(rotation);
			}

			// A cancelled load changes nothing, so the spinner keeps turning.
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				//once image is loaded end spinner animation
				ImageView iv = ((ImageView) view);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.clearAnimation();
				// Replaces the spinner with the loaded bitmap, scaled to fit the view.
				iv.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				//when image loading fails, still end spinner animation
				ImageView iv = ((ImageView) view);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// On failure the loading icon stops spinning but stays shown, because no other
				// image is set.
				iv.clearAnimation();
			}
		};
	}


	/**
	 * Function to verify if there is an active network connection.
	 * 
	 * @return true if there is an active network connection.
	 */
	public static boolean isNetworkAvailable(Activity context) {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the info is null, which gives false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public static void email(Activity context, String bodyText) {

		// Opens a chooser for sending plain text with a fixed recipient and subject, using
		// bodyText as the message.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Text Here..");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, bodyText);
		context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}

	public static boolean saveTextFile(Activity context, String filename, String fileText) {
		File file;
		
		try {
			// Writes to the root of external storage, replacing any file with the same name; an IO
			// error is printed and gives false.
			file = new File(Environment.getExternalStorageDirectory() + "/" + filename);

			// FileUtils.write without a charset encodes the text in the platform default encoding.
			FileUtils.write(file, fileText);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}		
		return true;
	}

	/**
	 * Orders case-insensitively by comparing upper-cased copies, returning a negative, zero or
	 * positive value as compareTo does, so it fits Comparator implementations.
	 */
	public static int compareStrings(String lhs, String rhs) {
		return  lhs.toUpperCase().compareTo(rhs.toUpperCase());
	}
}
