/*
 * Gives every screen a shared setup and theming base. A subclass calls setupActivity from
 * onCreate, which requests the overlay action bar and the keyboard mode before setContentView.
 * Each onResume then runs configActivity: it reads the three color extras, calls readIntent and
 * loadFromStorage, and either runs configData, customActionBar, init, updateUI and processor in
 * that order or finishes when isValidActivity fails. The color strings travel to the next screen
 * because startActivity copies them into every intent it launches. The class also forwards the
 * lifecycle to the CurrentLocation singleton and builds themed alert and searchable list dialogs.
 */
package com.telmelix.android.user.ui.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.misc.util.PermissionUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.ui.theme.home.configs.ColorConfig;
import com.telmelix.android.user.ui.theme.theme1.activity.PermissionActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.SearchBaseAdapter;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity implements InterfaceActivity, AppConstants, AnalyticsConstants {

    /**
     * Static, so it is shared by every instance: each setupActivity call overwrites it, and the
     * static toast logs under the tag of the activity set up most recently.
     */
    static String LOG_CLASS = "";
    protected Context mContext;
    protected Menu menu;
    public String mPageTitle;

    private boolean activityVisible;

    private static final int DEFAULT_VISIBILITY = -1;
    /**
     * Starts at the -1 sentinel and captures the decor view's original flags once, so each
     * customActionBar run ORs the light-status-bar flag onto those original flags, not onto flags
     * it set earlier; a later switch to a dark background therefore drops the flag again.
     */
    private int systemUiVisibility = DEFAULT_VISIBILITY;


    /**
     * Flags that customActionBar and applyThemeColorOnMenu test with contains; NONE matches none
     * of those checks, so it means default behavior.
     */
    public enum TAG {
        NO_BACK_BUTTON,
        NO_ACTION_BAR,
        NO_TITLE,
        ACTION_BACK_HOME,
        CENTER_TITLE,
        NONE
    }

    /* Open Event */
    public THEME mTheme = THEME.PLACEHOLDER;
    public PAGE mPage = PAGE.PLACEHOLDER;
    /**
     * Starts empty and is replaced by the list passed to setupActivity, which is held by reference
     * rather than copied.
     */
    private ArrayList<TAG> mTags = new ArrayList<>();

    /**
     * When true, back closes every activity of this task affinity instead of only this one.
     */
    protected boolean mFinishOnBack = false;

    /* Color */
    public String mColorBG, mColorText, mColorScreen;

    /* Dialog Context */
    public DialogContextWrapper dialogContextWrapper;

    /* Analytics Event */
    private boolean isAnalyticsOpenEventLogged = false;

    /**
     * mContext and dialogContextWrapper are created here; onDestroy later releases the wrapper, so
     * both exist for the whole life of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        dialogContextWrapper = new DialogContextWrapper(this);

        // For Location Intent
        CurrentLocation.getInstance(this).buildGoogleApiClient();
    }

    protected void setupActivity(String logClass, int layoutRes, THEME theme, PAGE page) {
        setupActivity(logClass, layoutRes, theme, page, TAG.NONE);
    }

    protected void setupActivity(String logClass, int layoutRes, THEME theme, PAGE page, TAG tag) {
        // Wraps the single tag in a list so all overloads share one path; the default TAG.NONE
        // yields a list that no check matches.
        final ArrayList<TAG> tags = new ArrayList<>(1);
        tags.add(tag);

        setupActivity(logClass, layoutRes, theme, page, tags);
    }

    protected void setupActivity(String logClass, int layoutRes, THEME theme, PAGE page, ArrayList<TAG> tags) {
        LOG_CLASS = logClass;
        mTheme = theme;
        mPage = page;
        mTags = tags;

        // initActivity must run before setContentView, because Window.requestFeature throws once
        // content has been added.
        initActivity();

        setContentView(layoutRes);
    }

    private void initActivity() {
        // Action bar overlays the content
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        // Hide Keyboard on Activity Start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // setSoftInputMode replaces the whole mode, so this call supersedes the previous one: the
        // window resizes for the keyboard, and the keyboard stays hidden when the activity starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Runs on every onResume, not once, so colors, the action bar and the views are rebuilt each
     * time the screen returns to the foreground. The extras are read first because customActionBar
     * and init use the colors.
     */
    private void configActivity() {
        readMetaDataFromIntent();

        readIntent();

        loadFromStorage();

        if (isValidActivity()) {
            configData();

            customActionBar();

            init();

            updateUI();

            processor();

            // Update Menu with new color.
            ActivityCompat.invalidateOptionsMenu((Activity) mContext);

            if (!isAnalyticsOpenEventLogged) {
                isAnalyticsOpenEventLogged = true;
            }
        } else {
            // An invalid activity is finished during onResume, before any of the UI hooks have
            // run.
            finish();
        }
    }


    public int getThemeBGColor() {
        return getColor(mColorBG, R.color.vp_theme_bg);
    }

    public int getThemeTextColor() {
        return getColor(mColorText, R.color.vp_theme_text);
    }

    public int getScreenColor() {
        return getColor(mColorScreen, R.color.vp_theme_screen);
    }

    /**
     * Starts from the resource default and replaces it only when the string parses. For example,
     * "#FF0000" yields opaque red, while "xyz" throws, the exception is swallowed, and the default
     * stays.
     */
    public int getColor(String color, int defaultColor) {
        int resColor = getResources().getColor(defaultColor);

        if (!StringUtils.isEmptyString(color)) {
            try {
                resColor = Color.parseColor(color);
            } catch (Exception e) {
            }
        }

        return resColor;
    }

    /**
     * Parses config.color and then scales its alpha by config.alpha. For example, "#80FF0000" with
     * alpha 0.5 gives round(128 × 0.5) = 64 as the new alpha. A null config, an empty color or a
     * parse failure returns the resource default unscaled.
     */
    public static int getColor(Context context, ColorConfig config, int defaultColor) {
        int color = context.getResources().getColor(defaultColor);

        if (config != null) {
            if (!StringUtils.isEmptyString(config.color)) {
                try {
                    color = Color.parseColor(config.color);
                    color = Color.argb(Math.round(Color.alpha(color) * config.alpha), Color.red(color), Color.green(color), Color.blue(color));
                } catch (Exception e) {
                }
            }
        }

        return color;
    }

    /**
     * Applies the status bar color and icon tone first, so they take effect even with
     * NO_ACTION_BAR, and then builds or refreshes the custom title view. The page title falls back
     * to app_name when mPageTitle is empty.
     */
    public void customActionBar() {
        int topBarBg = getTopActionBarBg();
        int topBarText = getTopActionBarText();

        String pageTitle;
        if (!StringUtils.isEmptyString(mPageTitle)) {
            pageTitle = mPageTitle;
        } else {
            pageTitle = getResources().getString(R.string.app_name);
        }

        ViewGroup customView;

        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    if (systemUiVisibility == DEFAULT_VISIBILITY) {
                        systemUiVisibility = decorView.getSystemUiVisibility();
                    }

                    int visibility = systemUiVisibility;
                    // A light background gets the light-status-bar flag, which draws dark status
                    // icons.
                    if (!ViewUtils.isDarkTheme(mColorBG)) {
                        visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }

                    decorView.setSystemUiVisibility(visibility);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                /* For Status Bar */
                window.setStatusBarColor(topBarBg);
            }
        }

        if (mTags.contains(TAG.NO_ACTION_BAR)) {
            return;
        }

        /* Custom View */
        ActionBar actionBar = getSupportActionBar();

        // The first run inflates layout_title; later resumes reuse the view already attached and
        // update it in place.
        View view = actionBar.getCustomView();
        if (view == null) {
            customView = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_title, null);
        } else {
            customView = (ViewGroup) view;
        }

        ImageView actionBackHome = customView.findViewById(R.id.action_back_home);

        TextView title = customView.findViewById(R.id.title);
        title.setSelected(true);
        title.setTextColor(topBarText);
        title.setText(pageTitle);

        // The back-home icon is hidden by default and shown only when the tag is present and
        // isSupportActionBackHomeClick returns true, which by default it does not.
        actionBackHome.setVisibility(View.GONE);

        if (mTags.contains(TAG.NO_TITLE)) {
            title.setVisibility(View.GONE);
        }

        if (mTags.contains(TAG.ACTION_BACK_HOME)) {
            if (isSupportActionBackHomeClick()) {
                actionBackHome.setVisibility(View.VISIBLE);

                setColorFilterOnDrawable(actionBackHome.getDrawable(), topBarText);

                actionBackHome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionBackHome();
                    }
                });
            }
        }

        actionBar.setBackgroundDrawable(new ColorDrawable(topBarBg));
        actionBar.setDisplayShowCustomEnabled(true);

        // setDisplayOptions replaces all display flags, so leaving out DISPLAY_HOME_AS_UP removes
        // the up arrow.
        if (mTags.contains(TAG.NO_BACK_BUTTON)) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        } else {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
        }

        // Only a newly inflated view is attached, so CENTER_TITLE versus left gravity is decided
        // on the first run only.
        if (view == null) {
            if (mTags.contains(TAG.CENTER_TITLE)) {
                actionBar.setCustomView(customView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            } else {
                actionBar.setCustomView(customView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
            }
        }
    }

    /**
     * Overridable color hooks; by default the top bar uses the theme colors and the bottom bar and
     * content background use the screen color.
     */
    protected int getTopActionBarBg() {
        return getThemeBGColor();
    }

    protected int getTopActionBarText() {
        return getThemeTextColor();
    }

    protected int getConfigScreenBackground() {
        return getScreenColor();
    }

    protected int getBottomActionBarBg() {
        return getScreenColor();
    }

    /**
     * White text on a dark screen color, gray otherwise.
     */
    protected int getBottomActionBarText() {
        return ViewUtils.isDarkTheme(getScreenColor()) ? Color.WHITE : Color.GRAY;
    }

    protected int getBottomActionBarDividerColor() {
        return ContextCompat.getColor(mContext, R.color.vp_grey);
    }

    /**
     * Updates only the title text and color. It leaves mPageTitle unchanged, so the next
     * customActionBar run on resume sets the title again from mPageTitle or app_name.
     */
    protected void setActionBarTitle(String pageTitle) {
        ViewGroup customView;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        View view = actionBar.getCustomView();
        if (view == null) {
            customView = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_title, null);
        } else {
            customView = (ViewGroup) view;
        }

        TextView title = customView.findViewById(R.id.title);
        title.setSelected(true);
        title.setTextColor(getThemeTextColor());
        title.setText(pageTitle);
    }

    public static void toast(Context context, @StringRes int stringRes) {
        toast(context, LocalizeStringUtils.getString(context, stringRes));
    }

    /**
     * runOnUiThread makes this usable from background threads. The cast requires an
     * AppCompatActivity context; any Throwable, such as a ClassCastException for another context,
     * is swallowed and no toast appears.
     */
    public static void toast(final Context context, final String msg) {
        LogUtils.d(LOG_CLASS, "toast", msg);

        try {
            (((AppCompatActivity) context)).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Throwable e) {
        }
    }

    public void toast(@StringRes int stringRes) {
        toast(mContext, stringRes);
    }

    protected void toast(String msg) {
        toast(mContext, msg);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Kept so that applyThemeColorOnMenu can recolor the icons later.
        this.menu = menu;

        applyThemeColorOnMenu();

        return super.onPrepareOptionsMenu(menu);
    }

    public void applyThemeColorOnMenu() {
        if (menu == null) {
            return;
        }

        int color = getThemeTextColor();

        // Items without an icon pass null, which setColorFilterOnDrawable ignores.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            setColorFilterOnDrawable(item.getIcon(), color);
        }

        // Tint the navigation (drawer) icon of the action bar toolbar.
        if (!mTags.contains(TAG.NO_ACTION_BAR)) {
            // The drawer icon lives on the toolbar with id action_bar inside the action bar
            // container, which getActionBarView finds by resource name.
            View view = getActionBarView();

            Toolbar toolbar = view.findViewById(R.id.action_bar);
            setThemeColorOnDrawerIcon(toolbar, color);
        }
    }

    protected void setThemeColorOnDrawerIcon(Toolbar toolbar, int color) {
        Drawable drawable = toolbar.getNavigationIcon();

        setColorFilterOnDrawable(drawable, color);

        // Setting the tinted drawable back makes the toolbar show it with the new filter.
        toolbar.setNavigationIcon(drawable);
    }

    /**
     * The resource is set as the background, not the image source, so that setThemeBGColor, which
     * tints the background, can color it.
     */
    public void setImageDrawable(ImageView imageView, int imageResource) {
        imageView.setBackground(ContextCompat.getDrawable(mContext, imageResource));
        setThemeBGColor(imageView);
    }

    public void setThemeBGColor(View view) {
        int color = getThemeBGColor();

        Drawable drawable = view.getBackground();
        setColorFilterOnDrawable(drawable, color);
    }

    public void setColorFilterOnDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            // SRC_ATOP keeps the drawable's alpha shape and paints it fully in the given color.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private View getActionBarView() {
        String packageName = AppUtils.getPackageName(mContext);
        // Resolves "action_bar_container" by name in the app package at runtime, which returns 0
        // and so a null view when no such id exists.
        return findViewById(getResources().getIdentifier("action_bar_container", "id", packageName));
    }


    /**
     * Hide the soft keyboard of the current focused view
     */
    protected void hideSoftKey() {
        View view = getCurrentFocus();
        if (view != null) {
            hideSoftKey(view.getWindowToken());
        }
    }

    /**
     * A null token, for example when no view has focus, is a no-op; any exception from the input
     * method service is ignored.
     */
    protected void hideSoftKey(IBinder windowToken) {
        if (windowToken == null) return;

        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            }
        } catch (Exception ignored) {
        }
    }


    protected void startActivityWithFinishAffinity(Intent intent) {
        startActivity(intent);
        // finishAffinity closes this activity and every activity below it in the task with the
        // same affinity, so the new screen becomes the task root.
        finishAffinity();
    }

    protected void startActivityWithFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    protected void restartActivity() {
        // Reuses the original intent; because startActivity is overridden, it also carries the
        // current color extras.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public boolean isActivityVisible() {
        // True only between onResume and onPause, and still false while configActivity runs.
        return activityVisible;
    }


    /**
     * For passing theme color in From Activity.
     */

    private void readMetaDataFromIntent() {
        // getStringExtra returns null for a missing key, which leads to the resource color
        // defaults.
        mColorBG = getIntent().getStringExtra("color_bg");
        mColorText = getIntent().getStringExtra("color_text");
        mColorScreen = getIntent().getStringExtra("color_screen");
    }

    private void writeMetaDataInIntent(Intent intent) {
        intent.putExtra("color_bg", mColorBG);
        intent.putExtra("color_text", mColorText);
        intent.putExtra("color_screen", mColorScreen);
    }

    /**
     * Every launch through this one-argument startActivity carries the three color extras,
     * overwriting any extras the caller set under the same keys, so the next BaseActivity inherits
     * the theme.
     */
    @Override
    public void startActivity(Intent intent) {
        writeMetaDataInIntent(intent);

        super.startActivity(intent);
    }


    /**
     * Activity Lifecycle
     */

    @Override
    protected void onStart() {
        super.onStart();

        // For Location Intent
        CurrentLocation.getInstance(this).onStart();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume and before activityVisible becomes true.
        configActivity();

        activityVisible = true;

        super.onResume();
    }

    @Override
    protected void onPause() {
        activityVisible = false;

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // For Location Intent
        CurrentLocation.getInstance(this).onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For Location Intent
        CurrentLocation.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // When the activity is neither finish-on-back nor visible, the back press is ignored.
        if (mFinishOnBack) {
            finishAffinity();
        } else if (activityVisible) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, so tapping empty
        // space hides the keyboard.
        hideSoftKey();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, acts as back here; subclasses with other menu
        // items must override this method to handle them.
        onBackPressed();

        return super.onOptionsItemSelected(item);
    }


    /**
     * InterfaceActivity implementation for all sub-classes
     */

    @Override
    public void init() {
        // Paints the content root with the screen color before the subclass hooks findView,
        // configView and setListener run in that order.
        View customView = this.findViewById(android.R.id.content);
        if (customView != null) {
            customView.setBackgroundColor(getConfigScreenBackground());
        }

        findView();

        configView();

        setListener();
    }

    @Override
    public void processor() {

    }

    /**
     * Builds a non-cancelable dialog from dialog_alert, so only the two buttons close it. Each
     * button runs its listener, if not null, and then dismisses the dialog. The negative button
     * gets the two theme colors in swapped order compared with the positive one.
     */
    public void showAlertDialog(@StringRes int titleRes, @StringRes int msgRes, @StringRes int positiveRes, @StringRes int negativeRes,
                                final View.OnClickListener positiveListener, final View.OnClickListener negativeListener) {
        final Dialog dialog = new Dialog(mContext);

        // Remove Title Bar Of Dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Layout of Dialog
        dialog.setContentView(R.layout.dialog_alert);

        dialog.setCancelable(false);

        // Width & Height of Dialog
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Title
        TextView btnTitle = dialog.findViewById(R.id.title);
        btnTitle.setText(LocalizeStringUtils.getString(mContext,titleRes));

        // Message
        TextView btnMessage = dialog.findViewById(R.id.message);
        btnMessage.setText(LocalizeStringUtils.getString(mContext,msgRes));

        // Positive Button
        TextView btnPositive = dialog.findViewById(R.id.btn_positive);
        ViewUtils.setThemeProperty(btnPositive, LocalizeStringUtils.getString(mContext,positiveRes), getThemeBGColor(), getThemeTextColor(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }

                dialog.dismiss();
            }
        });

        // Negative Button
        TextView btnNegative = dialog.findViewById(R.id.btn_negative);
        ViewUtils.setThemeProperty(btnNegative, LocalizeStringUtils.getString(mContext,negativeRes), getThemeTextColor(), getThemeBGColor(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }

                dialog.dismiss();
            }
        });

        // Display The Dialog
        dialog.show();
    }


    public void showListDialog(@StringRes int titleRes, @StringRes int hintRes, @StringRes int dismissRes, @StringRes int noItemMessage,
                               SearchBaseAdapter adapter, AdapterView.OnItemClickListener listener) {
        showListDialog(titleRes, hintRes, dismissRes, noItemMessage, adapter, null, null, listener);
    }

    /**
     * Builds a non-cancelable list dialog whose search box filters the adapter on every keystroke.
     * Tapping an item calls the listener and then dismisses the dialog. The dismiss button closes
     * it without a selection.
     */
    public void showListDialog(@StringRes int titleRes, @StringRes int hintRes, @StringRes int dismissRes, @StringRes int noItemMessage, final SearchBaseAdapter adapter,
                               final View headerView, final View footerView,
                               final AdapterView.OnItemClickListener listener) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Title
        TextView btnTitle = dialog.findViewById(R.id.title);
        btnTitle.setText(LocalizeStringUtils.getString(mContext,titleRes));

        // Search View
        final EditText etSearch = dialog.findViewById(R.id.et_search);
        etSearch.setHint(LocalizeStringUtils.getString(mContext,hintRes));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action only clears focus and hides the keyboard, since
                // filtering already happened while typing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    etSearch.clearFocus();
                    hideSoftKey(etSearch.getWindowToken());
                    return true;
                }
                return false;
            }
        });

        // The search box shows for a null adapter or at least 3 items; with 2 items it is hidden.
        if (adapter == null || adapter.getCount() >= 3) {
            // Search is shown only for more than 2 items.
            etSearch.setVisibility(View.VISIBLE);
        } else {
            etSearch.setVisibility(View.GONE);
        }

        // List View
        final ListView lv = dialog.findViewById(R.id.list_view);

        if (headerView != null) {
            lv.addHeaderView(headerView);
        }

        if (footerView != null) {
            lv.addFooterView(footerView);
        }

        // The click handler is attached only if the adapter had at least one item when the dialog
        // was built. ListView positions include any header view.
        if (adapter != null && adapter.getCount() > 0) {
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    lv.setSelection(position);

                    if (listener != null) {
                        listener.onItemClick(parent, view, position, id);
                    }

                    dialog.dismiss();
                }
            });
        }

        // Empty View
        final TextView tvEmptyMsg = dialog.findViewById(R.id.empty_msg);
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext,noItemMessage));

        if (adapter != null) {
            // Runs when the adapter's data changes, for example after filtering. The empty message
            // replaces the list only when there is no header or footer view, because those must
            // stay visible.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();

                    if (adapter.isEmpty()) {
                        if (headerView == null && footerView == null) {
                            tvEmptyMsg.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                        } else {
                            tvEmptyMsg.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvEmptyMsg.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);
                    }
                }
            });

            lv.setAdapter(adapter);
        }

        // Button
        TextView btnPositive = dialog.findViewById(R.id.btn_dismiss);
        ViewUtils.setThemeProperty(btnPositive, LocalizeStringUtils.getString(mContext,dismissRes), getThemeTextColor(), getThemeBGColor(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        // Selection is applied after show and only for an index inside 0 to count minus 1, so -1
        // means no preselection.
        if (adapter != null) {
            int selectedIndex = adapter.getSelectedIndex();
            if (selectedIndex >= 0 && selectedIndex < adapter.getCount()) {
                lv.setSelection(selectedIndex);
            }
        }
    }


    /**
     * Permission
     */

    public boolean hasPermissions(ArrayList<DBPermissionModel> configuredPermissions, VirtuBoxPermission permission) {
        if (configuredPermissions != null && !configuredPermissions.isEmpty()) {
            if (permission != null) {
                for (DBPermissionModel configuredPermission : configuredPermissions) {
                    if (permission.slug.equalsIgnoreCase(configuredPermission.slug)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns true after launching PermissionActivity when any mandatory permission is not
     * granted, so the caller should stop its own flow. It returns false when the list is null,
     * empty or fully granted.
     */
    protected boolean isMissingMandatoryPermissions(DBCatalogModel configuredModel) {
        ArrayList<String> list = PermissionUtils.getMandatoryPermissions();

        if (list != null && !list.isEmpty()) {
            String permissions[] = new String[list.size()];
            list.toArray(permissions);

            if (!PermissionUtils.isPermissionGranted(mContext, permissions)) {
                Intent intent = ThemeUtils.getIntent(mContext, PermissionActivity.class, ThemeUtils.getThemeType(configuredModel));
                intent.putExtra("permission_check_activity", true);
                intent.putExtra("is_finish_on_req_permission", true);
                intent.putExtra("permission_type", 1);
                startActivity(intent);

                return true;
            }
        }

        return false;
    }


    /**
     * Release the dialog context wrapper.
     */
    @Override
    protected void onDestroy() {
        dialogContextWrapper.onDestroy();

        super.onDestroy();
    }


    /**
     * Subclasses override this to return true, together with onActionBackHome, to show and handle
     * the back-home icon.
     */
    protected boolean isSupportActionBackHomeClick() {
        return false;
    }

    protected void onActionBackHome() {
    }

}
