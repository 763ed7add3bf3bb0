package com.telmelix.android.user.ui.base.activity;

/**
 * The steps BaseActivity runs to build a screen. On every resume: readIntent, loadFromStorage,
 * isValidActivity, then (only when valid) configData, init, updateUI and processor. init runs
 * findView, configView and setListener in that order.
 */
public interface InterfaceActivity {

    void readIntent();

    void loadFromStorage();

    boolean isValidActivity();

    void configData();

    void init();

    void findView();

    void configView();

    void setListener();

    void updateUI();

    void processor();
}
