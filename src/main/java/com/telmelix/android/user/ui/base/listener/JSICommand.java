/*
 * Turns the command strings that arrive from page scripts into enum constants, using NA for
 * anything unrecognised.
 */
package com.telmelix.android.user.ui.base.listener;

import android.text.TextUtils;

public enum JSICommand {

    TOAST("toast"),
    SCRIPT_RESPONSE("script-response"),
    NA("na");

    private String command;

    JSICommand(String command) {
        this.command = command;
    }

    /**
     * Null or empty input returns NA. Otherwise the match is exact and case-sensitive, so "toast"
     * gives TOAST and "Toast" gives NA.
     */
    public static JSICommand getByCommand(String command) {

        if (TextUtils.isEmpty(command)) {
            return NA;
        }

        JSICommand[] values = values();
        if (values != null && values.length > 0) {

            for (JSICommand n : values) {
                if (n.command.equals(command)) {
                    return n;
                }
            }
        }

        return NA;
    }
}
