package com.telmelix.android.user.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.File;

/**
 * Plays an animated GIF file, fitted and centred in the view. A view plays from the start unless
 * paused; pause keeps the current frame and play goes on from it.
 */
public class GifView extends View {

    private static final String LOG_CLASS = GifView.class.getSimpleName();

    private Movie movie;
    private boolean playing = true;
    /**
     * Position in the animation (ms) while paused, and the clock time it stood at 0 while playing.
     */
    private long pausedTime;
    private long startTime;

    public GifView(Context context) {
        super(context);
        init();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Movie draws only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Decodes the file; a missing or undecodable file leaves the view empty and not ready.
     */
    public void setGifFile(File file) {
        movie = null;
        if (file != null && file.exists()) {
            try {
                movie = Movie.decodeFile(file.getAbsolutePath());
            } catch (RuntimeException | LinkageError e) {
                Log.e(LOG_CLASS, "setGifFile: " + file, e);
            }
        }
        pausedTime = 0;
        startTime = SystemClock.uptimeMillis();
        requestLayout();
        invalidate();
    }

    public boolean isReadyToPlay() {
        return movie != null;
    }

    public boolean isPlaying() {
        return playing && movie != null;
    }

    public void play() {
        if (!playing) {
            playing = true;
            startTime = SystemClock.uptimeMillis() - pausedTime;
            invalidate();
        }
    }

    public void pause() {
        if (playing) {
            playing = false;
            pausedTime = SystemClock.uptimeMillis() - startTime;
            invalidate();
        }
    }

    /**
     * Stops the animation and lets the decoded GIF go.
     */
    public void onDestroy() {
        pause();
        movie = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        long position = playing ? SystemClock.uptimeMillis() - startTime : pausedTime;
        movie.setTime((int) (position % duration));

        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        int save = canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restoreToCount(save);

        if (playing) {
            postInvalidateOnAnimation();
        }
    }
}
