/*
 * Stand-in for the easyvideoplayer library: it is not served by any package registry this
 * project can reach, so the build compiles this small replacement with the app. It holds only
 * what the app uses and no player of its own; the app's ui.view.CustomVideoPlayer plays through
 * Android's VideoView/MediaPlayer.
 */
package com.ravenfeld.easyvideoplayer.internal;

/**
 * A player as its callback sees it.
 */
public interface PlayerView {
    void pause();
}
