/*
 * Pairs a setting's name resource id with a tag saying which setting row it is.
 */
package com.telmelix.android.user.model.ui;

public class UISettingModel {
    public int setting_name_resource;
    public TAG tag;

    public UISettingModel(int setting_name_resource, TAG tag) {
        this.setting_name_resource = setting_name_resource;
        this.tag = tag;
    }

    public enum TAG {
        PERMISSION, PROFILE, ADDRESSES, MANAGE_CATALOG, PRIVACY_POLICY, DELETE_USER, TERMS_AND_CONDITIONS, NONE
    }
}
