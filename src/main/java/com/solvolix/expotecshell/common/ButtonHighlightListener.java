package com.solvolix.expotecshell.common;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Darkens the image while it is pressed and clears the tint on release or cancel.
 */
public class ButtonHighlightListener implements View.OnTouchListener {
	final ImageView imageButton;
	
	public ButtonHighlightListener(ImageView imageButton) {
		this.imageButton = imageButton;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if( event.getAction() == MotionEvent.ACTION_DOWN) {
			imageButton.setColorFilter(Color.argb(255, 50, 50, 50));
		} else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			imageButton.setColorFilter(Color.argb(0, 50, 50, 50));
		}
		// Returning false lets the button's own click handling still run.
		return false;
	}
}
