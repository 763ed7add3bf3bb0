/*
 * A Picasso image callback that, when center crop is on, resizes the request to the given width
 * and height and crops around the given gravity, which defaults to center. Success and error are
 * ignored.
 */
package com.telmelix.android.user.misc.util;

import android.view.Gravity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class RoundImageCallback extends ImageUtils.ImageCallback {
    private int width;
    private int height;
    private boolean isCenterCrop;
    private int gravity;

    public RoundImageCallback(int width, int height, boolean isCenterCrop) {
        this(width, height, Gravity.CENTER, isCenterCrop);
    }

    public RoundImageCallback(int width, int height, int gravity, boolean isCenterCrop) {
        this.width = width;
        this.height = height;
        this.gravity = gravity;
        this.isCenterCrop = isCenterCrop;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onLoadPicasso(Picasso picasso, RequestCreator requestCreator) {
        // The parent's setup runs first. Picasso's centerCrop needs a resize target, so resize and
        // centerCrop are always set together.
        super.onLoadPicasso(picasso, requestCreator);

        if (isCenterCrop) {
            requestCreator.resize(width, height);
            requestCreator.centerCrop(gravity);
        }
    }
}
