package com.telmelix.android.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.ui.base.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays the host's part for the app under Robolectric: starts the activities the app asks for,
 * runs the main looper while the app's worker threads work, and shows each screen reached
 * (its class and texts, and a picture under target/screens).
 */
public class AppHost {
    private final List<Started> started = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    private int screens;
    /** The newest activity started: its shadow reads what the app starts next. */
    private Activity last;
    /** Shows each screen reached; the start command turns it on, tests leave it off. */
    public boolean show;

    /**
     * A new process of the app: its static state is cleared (newProcess) and its content providers
     * are installed, as Android does before the app runs.
     */
    public AppHost() {
        newProcess();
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

    /** One activity the host started: who asked for it, and with which request code. */
    private static class Started {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;
        boolean stopped;
    }

    /** Starts the activity of the intent, as the launcher or the system would. */
    public Activity start(Intent intent) {
        return start(intent, null, -1);
    }

    public Activity start(Class<? extends Activity> cls) {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private Activity start(Intent intent, Activity caller, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Started top = top();
        if (top != null && !top.stopped) {
            top.controller.pause().stop();
            top.stopped = true;
        }
        Started entry = new Started();
        entry.caller = caller;
        entry.requestCode = requestCode;
        entry.controller = Robolectric.buildActivity(cls, intent).setup();
        last = entry.controller.get();
        started.add(entry);
        settle();
        if (show) {
            show(entry.controller.get());
        }
        return current();
    }

    /**
     * Runs the app until it settles, following each activity it starts or finishes and
     * answering permission requests as a person who allows them; returns the activity on screen.
     */
    public Activity run() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 40; i++) {
            settle();
            if (finishActivities()) {
                continue;
            }
            Activity top = current();
            if (top == null) {
                // the task is empty: what its last activity started comes to the front
                ShadowActivity.IntentForResult next = last == null ? null : shadowOf(last).getNextStartedActivityForResult();
                if (next == null) {
                    break;
                }
                if (!outside(next.intent)) {
                    start(next.intent);
                }
                continue;
            }
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            if (request != null && !answered.contains(request)) {
                // the system's permission dialog: the person allows
                answered.add(request);
                shadowOf(app).grantPermissions(request.requestedPermissions);
                if (show) System.out.println("[host] permissions allowed: " + java.util.Arrays.toString(request.requestedPermissions));
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
                continue;
            }
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next == null) {
                break;
            }
            if (!outside(next.intent)) {
                start(next.intent, top, next.requestCode);
            }
        }
        return current();
    }

    /** An intent with no component of this app is another app's: it is printed, not started. */
    private boolean outside(Intent intent) {
        if (intent.getComponent() != null
                && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return false;
        }
        if (show && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class); // a chooser's intent
            System.out.println("[host] an outside app is asked for: " + intent + (chosen == null ? "" : " " + chosen.getData()));
        }
        return true;
    }

    /** Destroys finished activities, hands their results back and resumes the one below. */
    private boolean finishActivities() {
        boolean any = false;
        for (Started entry : new ArrayList<>(started)) {
            Activity activity = entry.controller.get();
            if (!activity.isFinishing() || activity.isDestroyed()) {
                continue;
            }
            any = true;
            if (!entry.stopped) {
                entry.controller.pause().stop();
            }
            entry.controller.destroy();
            started.remove(entry);
            if (show) System.out.println("[host] " + activity.getClass().getSimpleName() + " finished, result " + shadowOf(activity).getResultCode());
            if (entry.requestCode >= 0 && entry.caller != null && !entry.caller.isDestroyed()) {
                shadowOf(entry.caller).callOnActivityResult(entry.requestCode,
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
        }
        Started top = top();
        if (any && top != null && top.stopped) {
            top.controller.restart().resume();
            top.stopped = false;
            if (show) {
                show(top.controller.get());
            }
        }
        return any;
    }

    /** The newest activity that is not finishing. */
    public Activity current() {
        Started top = top();
        return top == null ? null : top.controller.get();
    }

    /** The texts of the screen on top. */
    public List<String> screenTexts() {
        return texts(current().getWindow().getDecorView());
    }

    private Started top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return started.get(i);
            }
        }
        return null;
    }

    /**
     * Idles the main looper until it is empty and no thread runs the app's code (a looper thread
     * waiting for messages is idle) for a short while. Then, as time passes on a device, the
     * clock moves on to the next delayed task of any looper, for up to 25 s of the app's time.
     */
    public static void settle() {
        long quietSince = 0;
        long waited = 0;
        long end = System.currentTimeMillis() + 180_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || appThreadBusy();
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = 0;
            } else if (quietSince == 0) {
                quietSince = now;
            } else if (now - quietSince > 150) {
                long next = Long.MAX_VALUE;
                for (Looper looper : ShadowLooper.getAllLoopers()) {
                    // the app's loopers: the main one and those of the app's own threads
                    if (looper != Looper.getMainLooper() && !looper.getThread().getClass().getName().startsWith("com.telmelix.")) {
                        continue;
                    }
                    long at;
                    try {
                        at = shadowOf(looper).getNextScheduledTaskTime().toMillis();
                    } catch (IllegalStateException quit) {
                        continue; // a looper that has quit has no more tasks
                    }
                    if (at > 0) next = Math.min(next, at);
                }
                long delay = next - SystemClock.uptimeMillis();
                if (next == Long.MAX_VALUE || waited + delay > 25_000) {
                    return;
                }
                waited += Math.max(delay, 0);
                shadowOf(Looper.getMainLooper()).idleFor(Math.max(delay, 0), TimeUnit.MILLISECONDS);
                quietSince = 0;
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

    /**
     * Signs the phone number in through the app's own calls (the environment, then the login that
     * AuthActivity makes once the phone is verified), for tests that start from a signed-in user.
     */
    public static void signIn(String phone) {
        newProcess();
        Context context = RuntimeEnvironment.getApplication();
        APIClientCallBack ignored = (result, tag) -> { };
        APIClient.setEnvironment(context, ignored, true);
        settle();
        APIClient.authLogin(context, ignored, phone);
        settle();
        if (!SettingClient.isUserLoggedIn(context)) {
            throw new IllegalStateException("not signed in: " + phone);
        }
    }

    /** Taps the visible view that shows the text, as a person would, and runs the app on. */
    public Activity tap(String text) {
        View view = shown(text);
        if (show) System.out.println("[host] tap \"" + text + "\"");
        view.performClick();
        return run();
    }

    /** The visible view that shows the text: on the screen on top, else in its showing dialog. */
    private View shown(String text) {
        View view = find(current().getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) {
            view = find(dialog.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new IllegalStateException("nothing shows \"" + text + "\" on " + current());
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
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
            File dir = new File("target/screens/" + System.getProperty("app.build", "app"));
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

    /** Taps the view with the id (an icon without text), and runs the app on. */
    public Activity tap(int id) {
        View view = current().findViewById(id);
        if (view == null || !view.isShown()) {
            throw new IllegalStateException("no visible view " + id + " on " + current());
        }
        view.performClick();
        return run();
    }

    private static Application process;

    /**
     * Each test's app is a new install in a new process, but the JVM keeps the app's static state
     * from an earlier test: once per test, the open database helper (still on the earlier test's
     * database), the once-per-process flags of SplashActivity, a pending notification, the country
     * list, the image loaders (bound to the earlier app), the local broadcast manager, FileProvider's
     * file roots and the Firebase stand-in's signed-in user are cleared.
     */
    public static void newProcess() {
        Application app = RuntimeEnvironment.getApplication();
        if (app == process) {
            return;
        }
        process = app;
        try {
            java.lang.reflect.Field db = Class.forName("com.telmelix.android.user.storage.sqlite.DatabaseHelper").getDeclaredField("instance");
            db.setAccessible(true);
            Object open = db.get(null);
            if (open != null) {
                ((android.database.sqlite.SQLiteOpenHelper) open).close();
            }
            String[][] fields = {
                    {"com.telmelix.android.user.storage.sqlite.DatabaseHelper", "instance"},
                    {"com.telmelix.android.user.ui.base.activity.SplashActivity", "isDownloadCountries"},
                    {"com.telmelix.android.user.ui.base.activity.SplashActivity", "isDownloadUserAddresses"},
                    {"com.telmelix.android.user.model.ui.NotificationCustomDataModel", "notificationCustomDataModel"},
                    {"com.telmelix.android.user.contact.CountryUtil", "instance"},
                    {"com.telmelix.android.user.ui.utils.VideoHelper", "videoHelper"},
                    {"com.telmelix.android.user.misc.util.ImageUtils", "map"},
                    {"com.telmelix.android.user.misc.util.ImageUtils", "isRunning"},
                    // screens an earlier test left open stay registered for the app's broadcasts
                    {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"}};
            for (String[] f : fields) {
                java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
            // androidx's FileProvider keeps the file roots of the app's folders in a static map
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        // a device has an ANDROID_ID, which Robolectric leaves unset
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /**
     * Adds a catalog to the signed-in user through the app's own call, as a person does in the
     * catalog search; the next start syncs it. For tests that start with that catalog.
     */
    public static void addCatalog(int catalogId, String title) {
        APIClient.addCatalog(RuntimeEnvironment.getApplication(), (result, tag) -> { }, catalogId, title);
        settle();
    }

    /** Signed in with catalog 85 added; the start syncs it and its home opens. */
    public Activity openCatalogHome() {
        signIn("+919999999999");
        addCatalog(85, "Northwind Home");
        start(SplashActivity.class);
        run();
        return tapItem("Northwind Home");
    }

    /** Opens the screen's left drawer, as the toolbar's drawer button does. */
    public void openDrawer() {
        androidx.drawerlayout.widget.DrawerLayout drawer = findDrawer(current().getWindow().getDecorView());
        drawer.openDrawer(androidx.core.view.GravityCompat.START, false);
        settle();
    }

    private static androidx.drawerlayout.widget.DrawerLayout findDrawer(View view) {
        if (view instanceof androidx.drawerlayout.widget.DrawerLayout) return (androidx.drawerlayout.widget.DrawerLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                androidx.drawerlayout.widget.DrawerLayout found = findDrawer(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view with the id in the row (or group) that shows the text, and runs the app on. */
    public Activity tapIn(String text, int id) {
        View row = find(current().getWindow().getDecorView(), text);
        if (row == null) {
            throw new IllegalStateException("nothing shows \"" + text + "\" on " + current());
        }
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        if (show) System.out.println("[host] tap " + row.getResources().getResourceEntryName(id) + " by \"" + text + "\"");
        row.findViewById(id).performClick();
        return run();
    }

    /** Types the text into the field with the id, on the screen or in its dialog. */
    public void type(int id, String text) {
        View field = current().findViewById(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (field == null && dialog != null && dialog.isShowing()) {
            field = dialog.findViewById(id);
        }
        ((TextView) field).setText(text);
        settle();
    }
    /**
     * Closes every activity still open, as the system does when the task goes: each is paused
     * (its receivers in LocalBroadcastManager, a static that outlives a test, unregister) and
     * destroyed.
     */
    public void close() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Started entry = started.get(i);
            if (entry.controller.get().isDestroyed()) continue;
            if (!entry.stopped) entry.controller.pause().stop();
            entry.controller.destroy();
        }
        started.clear();
        settle();
    }

    /**
     * The person leaves the app (the home button) and comes back to it: the screen on top is
     * paused and stopped, then restarted and resumed, and the app runs on.
     */
    public Activity leaveAndReturn() {
        Started top = top();
        top.controller.pause().stop();
        top.controller.restart().resume();
        return run();
    }

    /**
     * Taps the list row, or the clickable view, that shows the text (opening the screen's drawer
     * first when the text is in it), as a person would, and runs the app on.
     */
    public Activity tapItem(String text) {
        View root = current().getWindow().getDecorView();
        androidx.drawerlayout.widget.DrawerLayout drawer = findDrawer(root);
        if (find(root, text) == null && drawer != null) {
            drawer.openDrawer(androidx.core.view.GravityCompat.START, false);
            settle();
        }
        View view = shown(text);
        if (show) System.out.println("[host] tap item \"" + text + "\"");
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return run();
            }
            if (child.hasOnClickListeners()) {
                child.performClick();
                return run();
            }
        }
        view.performClick();
        return run();
    }

    /**
     * Taps the text where a finger would land: the nearest clickable view around it, or the row of
     * the list that holds it, and runs the app on.
     */
    public Activity press(String text) {
        View view = shown(text);
        if (show) System.out.println("[host] press \"" + text + "\"");
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                return run();
            }
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return run();
            }
        }
        throw new IllegalStateException("nothing to tap around \"" + text + "\"");
    }

    /**
     * Adds the catalog to the signed-in user's catalogs through the app's own call (PUT
     * /catalog/user), as adding it from another screen would; call it after signIn.
     */
    public static void addCatalog(int catalogId) {
        APIClient.registerCatalog(RuntimeEnvironment.getApplication(), (result, tag) -> { }, catalogId, "catalog");
        settle();
    }
}
