/*
 * Three yes/no queries and two actions: log in, or continue without logging in.
 */
package com.telmelix.android.user.ui.base.listener;

public interface OnBoardCallback {

    boolean isShowLoginScreen();

    boolean isLoginToContinue();

    boolean isShowLoginSkip();

    void login();

    void continueWithoutLogin();
}
