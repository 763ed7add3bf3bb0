/*
 * Stand-in for the easyvideoplayer library: it is not served by any package registry this
 * project can reach, so the build compiles this small replacement with the app. It holds only
 * what the app uses and no player of its own; the app's ui.view.CustomVideoPlayer plays through
 * Android's VideoView/MediaPlayer.
 */
package com.ravenfeld.easyvideoplayer;

import android.util.Log;

import com.ravenfeld.easyvideoplayer.internal.PlayerView;

/**
 * Player events; subclasses override the ones they handle and may call super, which logs.
 */
public class EasyVideoCallback {
    private static final String LOG_CLASS = "EasyVideoCallback";

    /**
     * The player went from playing to paused.
     */
    public void onPaused(PlayerView player) {
        Log.d(LOG_CLASS, "onPaused: " + player);
    }
}
