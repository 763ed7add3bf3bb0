/*
 * Template for theme fragments, in which lifecycle callbacks drive a fixed sequence of hooks that
 * subclasses fill in. onCreate reads the arguments. onViewCreated then loads data and asks
 * isValidFragment, and only if that passes it runs configData, findView, configView,
 * applyThemeColor, setListener, updateUI and processor in that order. onFragmentSelected later
 * pushes the colors and title chosen in configData onto the hosting BaseActivity and restyles its
 * action bar, its menu and this fragment's root view.
 */
package com.telmelix.android.user.ui.theme.theme2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;

public abstract class BaseFragment extends Fragment
        implements AnalyticsConstants {
    protected static final String CATALOG_ID = "catalog_id";
    protected static final String M_PAGE = "mPage";

    /**
     * Set by setContext only when the host is a BaseActivity; otherwise this field and mContext
     * stay null.
     */
    protected BaseActivity baseActivity;
    protected Context mContext;
    protected DBCatalogModel catalog;
    protected int catalogId;
    protected String mColorBG = null;
    protected String mColorText = null;
    protected String mColorScreen = null;
    protected String mPageTitle = null;

    protected THEME mTheme = THEME.THEME_2;
    protected PAGE mPage = PAGE.PLACEHOLDER;

    private boolean isViewCreated;

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContext();

        Bundle arguments = getArguments();
        if (arguments != null) {
            readArguments(arguments);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        setContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        setContext();
    }

    /**
     * Called from onAttach, onCreate and onResume, so the cached activity is refreshed at each
     * stage. A null activity, or one that is not a BaseActivity, keeps the previous values.
     */
    private void setContext() {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            if (activity instanceof BaseActivity) {
                baseActivity = (BaseActivity) activity;
                mContext = baseActivity;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;
        // Lets onFragmentSelected skip applyThemeColor before the views exist or if the check fails.
        isViewCreated = false;

        // Data is loaded before the check because isValidFragment tests the fields that loading
        // fills.
        loadFromStorage();

        if (isValidFragment()) {
            configData();
            findView(view);
            configView();
            isViewCreated = true;
            applyThemeColor();
            setListener();
            updateUI();
            processor();
        }
    }

    public abstract int getLayoutResId();

    /**
     * getInt gives 0 for a missing id. A missing M_PAGE entry sets mPage to null, replacing the
     * PLACEHOLDER default.
     */
    public void readArguments(Bundle arguments) {
        catalogId = arguments.getInt(CATALOG_ID);
        mPage = (PAGE) arguments.get(M_PAGE);
    }

    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
    }

    public abstract void configData();

    public abstract void findView(View v);

    public abstract void configView();

    abstract protected boolean isValidFragment();

    protected void applyThemeColor() {
    }

    public void setListener() {
    }

    public void updateUI() {
    }

    public void processor() {
    }

    /**
     * In the base flow, configData sets the color and title fields only in onViewCreated. Before
     * that they are still null, so the activity keeps its current colors and title and only its
     * action bar and menu are redrawn.
     */
    public void onFragmentSelected() {
        applyFragmentColorOnActivity();

        if (isViewCreated) {
            applyThemeColor();
        }
    }

    protected void applyFragmentColorOnActivity() {
        if (baseActivity == null) {
            return;
        }

        // A null or empty value leaves the activity's current value in place, so a fragment
        // without its own color keeps whatever the previously selected fragment set.
        if (!TextUtils.isEmpty(mColorBG)) {
            baseActivity.mColorBG = mColorBG;
        }

        if (!TextUtils.isEmpty(mColorText)) {
            baseActivity.mColorText = mColorText;
        }

        if (!TextUtils.isEmpty(mColorScreen)) {
            baseActivity.mColorScreen = mColorScreen;
        }

        if (!TextUtils.isEmpty(mPageTitle)) {
            baseActivity.mPageTitle = mPageTitle;
        }

        baseActivity.customActionBar();
        baseActivity.applyThemeColorOnMenu();

        // view is assigned in onViewCreated, so before that only the activity is restyled.
        if (view != null) {
            view.setBackgroundColor(baseActivity.getScreenColor());
        }
    }
}
