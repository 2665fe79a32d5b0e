/*
 * Shows the splash layout without a title bar, then after two seconds closes itself and opens the
 * main event list, unless back was pressed.
 */
package com.solvolix.expotecshell.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.Constants;

public class ActivityExpotecSplashScreen extends Activity
{
	
	private int splash_duration = 2000;
	
	/**
	 * Set in onCreate and cleared on the first focus change, so only one delayed launch is posted
	 * even if focus changes again.
	 */
	boolean justOnceThanks = false;
	private boolean mIsBackButtonPressed;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_expotec_splash_screen);
		Constants.logClassName(getClass());
		justOnceThanks = true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if ( justOnceThanks )
		{
			justOnceThanks = false;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					ActivityExpotecSplashScreen.this.finish();
					// finish runs before this check, so the splash closes either way; back only
					// stops the main screen from opening.
					if (!ActivityExpotecSplashScreen.this.mIsBackButtonPressed)
					{
						Intent intent = new Intent(ActivityExpotecSplashScreen.this, ActivityExpotecMainView.class);
						ActivityExpotecSplashScreen.this.startActivity(intent);
					}

				}
			}, splash_duration);
		}
	}

	@Override
	public void onBackPressed()
	{
		mIsBackButtonPressed = true;
		super.onBackPressed();
	}

}
