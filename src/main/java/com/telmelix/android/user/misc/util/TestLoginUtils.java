package com.telmelix.android.user.misc.util;

import com.telmelix.android.user.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test accounts of a catalog: its test_users text is a JSON array such as
 * [{"phone": "+919876543210", "otp": "123456"}]. A listed phone signs in with its otp instead of a
 * code sent by SMS.
 */
public class TestLoginUtils {

    private static final String LOG_CLASS = TestLoginUtils.class.getSimpleName();

    private TestLoginUtils() {
    }

    /**
     * Never null. Empty or malformed text gives an empty list, and entries without both a phone
     * and an otp are skipped.
     */
    public static ArrayList<PhoneLoginData> getTestLoginAccounts(String testUsers) {
        ArrayList<PhoneLoginData> accounts = new ArrayList<>();
        if (StringUtils.isEmptyJSONString(testUsers)) {
            return accounts;
        }
        JSONArray jUsers;
        try {
            jUsers = new JSONArray(testUsers.trim());
        } catch (JSONException e) {
            LogUtils.ex(LOG_CLASS, "getTestLoginAccounts", e);
            return accounts;
        }
        for (int i = 0; i < jUsers.length(); i++) {
            JSONObject jUser = JSONReader.getJSONObject(jUsers, i);
            String phone = JSONReader.getString(jUser, "phone").trim();
            String otp = JSONReader.getString(jUser, "otp").trim();
            if (!phone.isEmpty() && !otp.isEmpty()) {
                accounts.add(new PhoneLoginData(phone, otp));
            }
        }
        return accounts;
    }

    public static class PhoneLoginData {
        public final String phone;
        public final String otp;

        public PhoneLoginData(String phone, String otp) {
            this.phone = phone;
            this.otp = otp;
        }
    }
}
