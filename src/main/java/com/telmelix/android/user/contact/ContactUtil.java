/*
 * Normalises and validates phone numbers and email addresses using libphonenumber and regular
 * expressions. getMobileNumber turns free user input into a "+country" number, relying on
 * isValidNumber for the final check. The other helpers parse an already international number into
 * its region or its national part.
 */
package com.telmelix.android.user.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactUtil {
    public static final String INVALID_NUMBER = "INVALID";

    /**
     * Returns defaultValue for any input it cannot turn into a valid number. For example, "098765
     * 43210" with countryCode "+91" becomes "09876543210", loses its single leading zero, and is
     * checked as "+919876543210".
     */
    public static String getMobileNumber(Context context, String userInput, String defaultValue, String countryCode) {
        if (TextUtils.isEmpty(userInput)) return defaultValue;
        userInput = userInput.replaceAll("[^0-9\\+]", "");//to remove any special characters
        boolean isPhoneNumberMatches = Patterns.PHONE.matcher(userInput).matches();
        if (!isPhoneNumberMatches) {
            return defaultValue;
        }
        // A plus is accepted only as the first character.
        if (userInput.substring(1).contains("+")) {
            return defaultValue;
        }
        if (userInput.startsWith("000")) { // ignore numbers starting with 000
            return defaultValue;
        } else if (userInput.startsWith("00")) {
            // A "00" prefix is treated as the international prefix, e.g. "00441234" becomes
            // "+441234".
            userInput = "+" + userInput.substring(2);
        }
        if (userInput.startsWith("+")) {
            return isValidNumber(userInput) ? userInput : defaultValue;
        }
        String mobileNumber = userInput.startsWith("0") ? userInput.substring(1) : userInput;
        String fullMobileNumber = countryCode + mobileNumber;
        return isValidNumber(fullMobileNumber) ? fullMobileNumber : defaultValue;
    }

    public static boolean isValidNumber(String mobilenumber) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // With an empty default region, only numbers starting with "+" parse; anything else
            // throws and counts as invalid. Toll-free numbers are rejected even when they are
            // otherwise valid.
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(mobilenumber, "");
            if (phoneUtil.isValidNumber(phoneNumber)
                    && phoneUtil.getNumberType(phoneNumber) != PhoneNumberUtil.PhoneNumberType.TOLL_FREE) {
                return true;
            }
        } catch (NumberParseException e) {
            //nothing to do
        }
        return false;
    }

    public static String getCountryAlphaIsoCode(String mobileNumber) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        String regionCode = "";
        try {
            Phonenumber.PhoneNumber numberProto = phoneNumberUtil.parse(mobileNumber, "");
            regionCode = phoneNumberUtil.getRegionCodeForNumber(numberProto);
        } catch (NumberParseException e) {
            //nothing to do
        }
        return regionCode;
    }

    //get the national number, without the country code
    public static String getMobileNumber(String userInput) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        String mobileNumber = "";
        try {
            Phonenumber.PhoneNumber numberProto = phoneNumberUtil.parse(userInput, "");
            // getNationalNumber is a long, so the result holds digits only; a parse failure leaves
            // "".
            mobileNumber += "" + numberProto.getNationalNumber();
        } catch (NumberParseException e) {
            //nothing to do
        }
        return mobileNumber;
    }

    public static boolean isEmailValid(String email) {
        // The top-level domain must be 2 to 4 letters, matched case-insensitively.
        String emailPattern = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(emailPattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
