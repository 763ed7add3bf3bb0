/*
 * Chooses the dark or light AppCompat theme from the incoming "color_bg" extra before
 * super.onCreate, because the theme must be set before views are created; a null intent falls back
 * to "#FFFFFF".
 */
package com.telmelix.android.user.ui.base.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telmelix.android.user.R;
import com.telmelix.android.user.ui.utils.ViewUtils;

public abstract class BaseSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String colorBG = intent != null ? intent.getStringExtra("color_bg") : "#FFFFFF";

        if (ViewUtils.isDarkTheme(colorBG)) {
            setTheme(R.style.Theme_AppCompat);
        } else {
            setTheme(R.style.Theme_AppCompat_Light);
        }

        super.onCreate(savedInstanceState);
    }

}
