package com.telmelix.android.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part for the app under Robolectric: starts the activities the app asks for,
 * runs the main looper while the app's worker threads work, and shows each screen reached
 * (its class and texts, and a picture under target/screens).
 */
public class AppHost {
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private int screens;
    public boolean show = true;

    /** Installs the app's content providers, as Android does before the app runs. */
    public AppHost() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity of the intent, as the launcher or the system would. */
    public Activity start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity top = current();
        if (top != null && !top.isFinishing()) {
            controllerOf(top).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        settle();
        if (show) {
            show(controller.get());
        }
        return current();
    }

    public Activity start(Class<? extends Activity> cls) {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Runs the app until it settles, following each activity it starts; returns the activity on
     * screen then.
     */
    public Activity run() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 40; i++) {
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            if (next.getComponent() == null) {
                if (show) System.out.println("[host] an outside app is asked for: " + next);
                continue;
            }
            start(next);
        }
        return current();
    }

    /** The newest activity that is not finishing. */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException("not started here: " + activity);
    }

    /**
     * Idles the main looper until it is empty and no thread runs the app's code (a looper thread
     * waiting for messages is idle) for a short while.
     */
    public static void settle() {
        long quietSince = 0;
        long end = System.currentTimeMillis() + 180_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || appThreadBusy();
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = 0;
            } else if (quietSince == 0) {
                quietSince = now;
            } else if (now - quietSince > 300) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean appThreadBusy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            if (t == Thread.currentThread() || t.getState() == Thread.State.TERMINATED) continue;
            boolean app = false;
            boolean waitingForMessages = false;
            for (StackTraceElement frame : e.getValue()) {
                if (frame.getClassName().equals("android.os.MessageQueue") && frame.getMethodName().equals("next")) {
                    waitingForMessages = true;
                }
                if (frame.getClassName().startsWith("com.telmelix.")) app = true;
            }
            if (app && !waitingForMessages) return true;
        }
        return false;
    }

    /** Prints the screen's class and texts, and saves its picture. */
    public void show(Activity activity) {
        System.out.println("[screen] " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        for (String text : texts(root)) {
            System.out.println("    " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                System.out.println("    " + text);
            }
        }
        save(root, activity.getClass().getSimpleName());
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private void save(View root, String name) {
        try {
            int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, String.format("%02d-%s.png", ++screens, name));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("    (picture: " + file.getPath() + ")");
        } catch (Throwable t) {
            System.out.println("    (no picture: " + t + ")");
        }
    }
}
