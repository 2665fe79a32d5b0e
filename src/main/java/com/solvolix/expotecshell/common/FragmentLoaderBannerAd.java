package com.solvolix.expotecshell.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.solvolix.expotecshell.activities.FragmentBannerAd;

/**
 * Loads the event's banner ad fragment into the given host view. The banner is part of the
 * screen, so the transaction is not added to the back stack and Back leaves the screen.
 */
public class FragmentLoaderBannerAd extends FragmentLoaderAbstractFactory {

	public FragmentLoaderBannerAd(FragmentActivity activity, int fragmentHostResourceId, String eventId) {
		// The event id reaches the banner only through the bundle built here.
		super(activity, fragmentHostResourceId, FragmentBannerAd.createBundle(eventId));
	}

	@Override
	protected Fragment createFragmentInstance() {
		// Returns a new fragment on every call; no instance is reused.
		return new FragmentBannerAd();
	}

	@Override
	protected boolean shouldAddToBackStack() {
		return false;
	}
}
