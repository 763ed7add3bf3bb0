package com.telmelix.android.user.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ravenfeld.easyvideoplayer.EasyVideoCallback;
import com.ravenfeld.easyvideoplayer.internal.PlayerView;

/**
 * A video player on Android's own VideoView/MediaPlayer: the video fitted in the middle, and a
 * MediaController (play/pause, seek bar, times) in the theme colour that a tap on the video shows.
 * Pausing from playback (by pause() or the controller) tells the EasyVideoCallback.
 */
public class CustomVideoPlayer extends FrameLayout implements PlayerView, MediaController.MediaPlayerControl {

    private VideoView videoView;
    private MediaController controller;
    private EasyVideoCallback callback;
    private boolean autoPlay;
    private boolean pausedBeforeReady;

    public CustomVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (autoPlay && !pausedBeforeReady) {
                    start();
                }
            }
        });

        // The controller drives this view, not the VideoView, so its pause reaches the callback.
        controller = new MediaController(context);
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void setThemeColor(int color) {
        controller.setBackgroundColor(color);
    }

    public void setSource(Uri source) {
        pausedBeforeReady = false;
        videoView.setVideoURI(source);
    }

    /**
     * Whether playback starts by itself once the source is ready.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Plays now, or as soon as the source is ready.
     */
    @Override
    public void start() {
        pausedBeforeReady = false;
        videoView.start();
    }

    /**
     * Stops playback where it is, including a start still waiting for the source. Only a pause
     * from playing tells the callback, so a callback that pauses again ends there.
     */
    @Override
    public void pause() {
        boolean wasPlaying = videoView.isPlaying();
        pausedBeforeReady = true;
        videoView.pause();
        if (wasPlaying && callback != null) {
            callback.onPaused(this);
        }
    }

    @Override
    public int getDuration() {
        return videoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public void seekTo(int position) {
        videoView.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return videoView.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return videoView.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return videoView.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return videoView.canSeekForward();
    }

    @Override
    public int getAudioSessionId() {
        return videoView.getAudioSessionId();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (controller.isShowing()) {
                controller.hide();
            } else {
                controller.show();
            }
            performClick();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        controller.hide();
        videoView.stopPlayback();
        super.onDetachedFromWindow();
    }
}
