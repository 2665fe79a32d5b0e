/*
 * Contract for objects that build, display and return a fragment.
 */
package com.solvolix.expotecshell.common;

import android.support.v4.app.Fragment;

public interface FragmentLoader {

	public Fragment loadFragment();
}
