package com.solvolix.expotecshell.common;

import android.widget.ImageView;

/**
 * Darkens the image while it is pressed and clears the tint on release; ButtonHighlightListener for
 * an ImageView.
 */
public class ImageViewHighlightListener extends ButtonHighlightListener {

    /**
     * Adds nothing to ButtonHighlightListener; it only limits the view type to ImageView.
     */
    public ImageViewHighlightListener(ImageView imageView) {
        super(imageView);
    }
}
