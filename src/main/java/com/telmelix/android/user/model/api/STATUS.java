/*
 * Maps the status string of an API response to an enum constant.
 */
package com.telmelix.android.user.model.api;

import android.text.TextUtils;

public enum STATUS {
    SUCCESS("success"), ERROR("error"), FAIL("fail"), DEFAULT("default");

    public String status;
    STATUS(String status) {
        this.status = status;
    }

    /**
     * Matching is exact and case-sensitive: "success" gives SUCCESS, while "Success", null, an
     * empty string or any unknown value gives DEFAULT.
     */
    public static STATUS getByStatus(String status) {
        if(TextUtils.isEmpty(status)) return STATUS.DEFAULT;

        STATUS[] statuses = STATUS.values();
        if(statuses != null && statuses.length > 0) {
            for (STATUS st : statuses) {
                if (st.status.equals(status)) return st;
            }
        }
        return STATUS.DEFAULT;
    }
}
