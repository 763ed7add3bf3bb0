package com.telmelix.android.user.misc.util;

public class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Sleeps the current thread. An interrupt ends the sleep early and stays set on the thread.
     */
    public static void sleep(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
