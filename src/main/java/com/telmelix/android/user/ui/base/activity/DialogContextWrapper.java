package com.telmelix.android.user.ui.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Gives the dialog helpers the screen they draw on and keeps the dialogs each helper has open, one
 * per key, so a helper can update or hide its own dialog later. onDestroy dismisses them all and
 * drops the context; after that every helper call does nothing.
 */
public class DialogContextWrapper {

    public Context context;

    private final HashMap<String, Dialog> dialogs = new HashMap<>();

    public DialogContextWrapper(Activity activity) {
        this.context = activity;
    }

    /**
     * True while the screen can still show a dialog.
     */
    public boolean isAlive() {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * Runs the task on the main thread: at once when already there, otherwise posted. Tasks
     * reaching a destroyed screen are dropped.
     */
    public void runOnUiThread(final Runnable task) {
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                if (isAlive()) {
                    task.run();
                }
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            new Handler(Looper.getMainLooper()).post(guarded);
        }
    }

    public Dialog getDialog(String key) {
        return dialogs.get(key);
    }

    /**
     * Keeps the dialog under the key, dismissing the one it replaces.
     */
    public void putDialog(String key, Dialog dialog) {
        Dialog old = dialogs.put(key, dialog);
        if (old != null && old != dialog) {
            dismiss(old);
        }
    }

    public void dismissDialog(String key) {
        Dialog dialog = dialogs.remove(key);
        if (dialog != null) {
            dismiss(dialog);
        }
    }

    public void onDestroy() {
        for (Dialog dialog : dialogs.values()) {
            dismiss(dialog);
        }
        dialogs.clear();
        context = null;
    }

    private static void dismiss(Dialog dialog) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // the window is already gone
        }
    }
}
