package com.solvolix.expotecshell.common;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Darkens the image while it is pressed and clears the tint on release; the ImageView twin of
 * ButtonHighlightListener.
 */
public class ImageViewHighlightListener implements View.OnTouchListener {
    final ImageView imageView;

    public ImageViewHighlightListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            imageView.setColorFilter(Color.argb(255, 50, 50, 50));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            imageView.setColorFilter(Color.argb(0, 50, 50, 50));
        }
        // Returning false lets the view's own click handling still run.
        return false;
    }
}
