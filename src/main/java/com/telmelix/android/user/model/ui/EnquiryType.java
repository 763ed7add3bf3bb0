/*
 * Maps numeric enquiry ids to the three enquiry kinds.
 */
package com.telmelix.android.user.model.ui;

public enum EnquiryType {
    CATALOG(1), CATEGORY(2), PRODUCT(3);
    public int id;

    EnquiryType(int id) {
        this.id = id;
    }

    /**
     * Searches linearly by id; any id other than 1, 2 or 3, such as 0, falls back to CATALOG
     * rather than null.
     */
    public static EnquiryType getById(int id) {
        EnquiryType[] values = EnquiryType.values();
        if (values != null && values.length > 0) {
            for (EnquiryType value : values) {
                if (value.id == id) {
                    return value;
                }
            }
        }
        return EnquiryType.CATALOG;
    }
}
