package com.telmelix.android.user.ui.view;

/**
 * Implemented by the host of ImageZoomFragment pages.
 */
public interface ImageZoomFragmentCallback {
    /**
     * A single tap on the image; returns whether the tap was consumed.
     */
    boolean onSingleTap();

    /**
     * View.VISIBLE or View.GONE for the image title, as the host currently shows its own bars.
     */
    int getTitleVisibility();
}
