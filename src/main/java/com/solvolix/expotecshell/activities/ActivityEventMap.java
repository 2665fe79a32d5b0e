/*
 * Shows one event map image with user pins and an optional GPS position marker. onCreate reads
 * eventId and mapId from the intent extras. Each onResume reloads the whole event, finds the map
 * by id, and fetches its image asynchronously. When the image is loaded, it is handed to
 * MapTouchView together with the pins and a callback that writes edited pins back into the event
 * and saves it. The GPS button toggles a LocationEngine that reports to this activity, and each
 * fix is turned into pixel coordinates using the map's first two snappoints.
 */
package com.solvolix.expotecshell.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolix.expotecshell.DTO.MapLocationDTO;
import com.solvolix.expotecshell.DTO.MapSnappointDTO;
import com.solvolix.expotecshell.DTO.MapsDTO;
import com.solvolix.expotecshell.MapTouchView;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.CommonLogic;
import com.solvolix.expotecshell.common.ExpotecSession;
import com.solvolix.expotecshell.common.FragmentLoader;
import com.solvolix.expotecshell.common.FragmentLoaderBannerAd;
import com.solvolix.expotecshell.common.LocationEngine;
import com.solvolix.expotecshell.common.WebApiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class ActivityEventMap extends FragmentActivity implements
		View.OnClickListener, LocationListener {

	/**
	 * Request code for the map menu, matched in onActivityResult.
	 */
	public static final int REQUEST_MENU = 123;
	private ImageView ivMapTopBarBack, ivMapTopBarHome, ivMapGPS, ivMapMenu,
			ivMapAllMaps;
	private FrameLayout flMapObjectContainer;
	private TextView tvMapTopBarTitle;
	private MapTouchView civMapView;

	private String eventId;
	private String mapId;
	private MapsDTO mapDTO;
	private LocationEngine locationEngine;
	private WholeEventPOJO wholeEvent;
	/**
	 * Only set to true in the code shown, so once the menu returns data, edit mode stays on for
	 * this activity instance.
	 */
	private boolean isInEditMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_map);
		Bundle extras = getIntent().getExtras();
		// The activity must be started with extras holding "eventId" and "mapId", as
		// ActivityEventMapList.gotoMap provides; otherwise getExtras returns null and this line
		// throws.
		eventId = extras.getString("eventId");
		mapId = extras.getString("mapId");
		findViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so wholeEvent and mapDTO are replaced each time the screen comes
		// back, e.g. from the map menu.
		wholeEvent = ExpotecSession.getInstance().getWholeEvent(this, eventId,
				true);
		mapDTO = CommonLogic.findMapsDTO(wholeEvent.getMaps(), mapId);
		setViews();
	}

	private void findViews() {
		tvMapTopBarTitle = (TextView) findViewById(R.id.tvMapTopBarTitle);
		ivMapTopBarBack = (ImageView) findViewById(R.id.ivMapTopBarBack);
		ivMapTopBarHome = (ImageView) findViewById(R.id.ivMapTopBarHome);
		flMapObjectContainer = (FrameLayout) findViewById(R.id.flMapObjectContainer);
		ivMapGPS = (ImageView) findViewById(R.id.ivMapGPS);
		ivMapMenu = (ImageView) findViewById(R.id.ivMapMenu);
		ivMapAllMaps = (ImageView) findViewById(R.id.ivMapAllMaps);
		civMapView = (MapTouchView) findViewById(R.id.civMapView);

		ivMapTopBarBack.setOnClickListener(this);
		ivMapTopBarHome.setOnClickListener(this);
		ivMapGPS.setOnClickListener(this);
		ivMapMenu.setOnClickListener(this);
		ivMapAllMaps.setOnClickListener(this);

        // My custom display ads
        FragmentLoader fragLoader = new FragmentLoaderBannerAd(this, R.id.flFragBannerAd, eventId);
        // eventId is already read in onCreate before findViews runs, so the ad fragment gets the
        // real id.
        fragLoader.loadFragment();
    }

	private void setViews() {
		tvMapTopBarTitle.setText(mapDTO.getName());
		// The image arrives asynchronously; until onLoadingComplete runs, the map view has no
		// bitmap and no pins.
		ImageLoader.getInstance().loadImage(
				WebApiHelper.BASE_URL + mapDTO.getImage(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						civMapView.setImageBitmap(loadedImage);
						civMapView.setLocationPinPoints(
								mapDTO.getUserCustomLocations(),
								mapDTO.getUserVendorLocations(),
								new MapTouchView.MapHelper() {

									@Override
									public void saveMaps(List<MapLocationDTO> userCustomLocations,
											List<MapLocationDTO> userVendorLocations) {
										// Looks the map up in wholeEvent by mapId instead of
										// writing through mapDTO, replaces both pin lists, and
										// saves the whole event asynchronously. If several maps
										// share the id, each is updated and saved.
										final int mapCount = wholeEvent.getMaps()
												.size();
										for (int i = 0; i < mapCount; i++) {
											if (wholeEvent.getMaps().get(i)
													.getId().equals(mapId)) {
												wholeEvent
														.getMaps()
														.get(i)
														.setUserCustomLocations(
																userCustomLocations);
												wholeEvent
														.getMaps()
														.get(i)
														.setUserVendorLocations(
																userVendorLocations);
												ExpotecSession
														.getInstance()
														.AsyncSaveEvent(
																ActivityEventMap.this,
																wholeEvent, true);
											}
										}
									}
								});
						// Applied after the bitmap is set, so an edit mode turned on before the
						// image finished loading still takes effect.
						civMapView.setEditMode(isInEditMode);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity; the all-maps button, like back, just goes back.
		if (v == ivMapTopBarBack)
			goBack();
		else if (v == ivMapTopBarHome)
			goHome();
		else if (v == ivMapGPS) {
			// A non-null locationEngine means GPS is on, so each tap switches between the two
			// branches.
			if (locationEngine != null) {
				locationEngine.unregisterLocationListener(this);
				locationEngine.closeLocationEngine();
				locationEngine = null;
				civMapView.setGPSIcon(false);
				Toast.makeText(getApplicationContext(), "GPS off",
						Toast.LENGTH_SHORT).show();
				ivMapGPS.setImageResource(R.drawable.gps);
			} else {
				locationEngine = new LocationEngine(this);
				locationEngine.getLastKnownLocation();
				locationEngine.registerLocationListener(this);
				civMapView.setGPSIcon(true);
				// If a last known fix exists, it is placed on the map at once instead of waiting
				// for the first update.
				Location lastLocation = locationEngine.getLastKnownLocation();
				// With no last known location yet, the spot waits for the first update.
				if (lastLocation != null) {
					onLocationChanged(lastLocation);
				}
				Toast.makeText(getApplicationContext(), "GPS on",
						Toast.LENGTH_SHORT).show();
				// Forces a redraw so the GPS icon change shows right away.
				civMapView.invalidate();
				ivMapGPS.setImageResource(R.drawable.gps_state2);
			}
		} else if (v == ivMapMenu) {
			// The menu gets the same event and map ids; its answer is handled in onActivityResult.
			Intent activityChangeIntent = new Intent(this,
					ActivityEventMapMenu.class);
			Bundle extras = new Bundle();
			extras.putString("eventId", eventId);
			extras.putString("mapId", mapId);
			activityChangeIntent.putExtras(extras);
			this.startActivityForResult(activityChangeIntent, REQUEST_MENU);
		} else if (v == ivMapAllMaps)
			goBack();
	}

	public void goHome() {
		Intent activityChangeIntent = new Intent(this, ActivityEventHome.class);
		// stop this activity
		activityChangeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(activityChangeIntent);
	}

	public void goBack() {
		onBackPressed();
	}

	@Override
	protected void onPause() {
		civMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// GPS left on stops with the screen.
		if (locationEngine != null) {
			locationEngine.unregisterLocationListener(this);
			locationEngine.closeLocationEngine();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only the request code and a non-null data intent are checked, whatever the result code
		// is.
		if (requestCode == REQUEST_MENU && data != null) {
			// do processing based on what came back from the Menu activity
			isInEditMode = true;// sending an intent Back from the menu is the
								// signal to turn on edit mode
			if (civMapView != null) {
				civMapView.setEditMode(isInEditMode);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLocationChanged(Location location) {
		double mylat;
		double mylng;
		mylat = location.getLatitude();
		mylng = location.getLongitude();

		// Needs at least two snappoints, with numeric strings in their fields; fewer points, or
		// text that is not a number, make these lines throw.
		MapSnappointDTO p1 = mapDTO.getSnappoints().get(0);
		MapSnappointDTO p2 = mapDTO.getSnappoints().get(1);
		int p1x = Integer.parseInt(p1.getX());
		int p1y = Integer.parseInt(p1.getY());
		double p1lat = Double.parseDouble(p1.getLat());
		double p1lng = Double.parseDouble(p1.getLng());
		int p2x = Integer.parseInt(p2.getX());
		int p2y = Integer.parseInt(p2.getY());
		double p2lat = Double.parseDouble(p2.getLat());
		double p2lng = Double.parseDouble(p2.getLng());

		// On a north-up map longitude maps to x and latitude to y. If both snappoints share a
		// latitude or longitude, the division gives an infinite or NaN value.
		double latitudeheight = p2lat - p1lat;
		double longitudewidth = p2lng - p1lng;
		double mapwidth = p2x - p1x;
		// Each scale takes its sign from the snappoints, so a pixel y axis that grows downward
		// while latitude grows northward gives a negative SCALEy and still maps correctly.
		double mapheight = p2y - p1y;
		double SCALEx = mapwidth/longitudewidth;
		double SCALEy = mapheight/latitudeheight;
		// The offset from snappoint 1 is added to its pixel. E.g. p1 at x100/lng 10.0 and p2 at
		// x300/lng 10.2 give SCALEx 1000, so lng 10.05 gives x 100 + 50 = 150.
		double x = p1x + (mylng - p1lng) * SCALEx;
		double y = p1y + (mylat - p1lat) * SCALEy;
		// x and y are in the same pixel space as the snappoints' x and y, and are not rounded.
		civMapView.setUserLocation(x, y);
		Log.d("MAPVIEW","x = " + x + ", y = " + y);
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Provider enable, disable and status changes only show a short toast.
		Toast.makeText(getApplicationContext(), provider + " has been disabled",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onProviderEnabled(String provider) {
		Toast.makeText(getApplicationContext(), provider + " has been enabled.",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Toast.makeText(
				getApplicationContext(),
				provider + " status has changed. STATUS: "
						+ Integer.toString(status), Toast.LENGTH_SHORT).show();
	}
}
