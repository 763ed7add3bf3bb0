/*
 * Read-only holder for one country row, read by CountryUtil and displayed by
 * CountrySpinnerAdapter.
 */
package com.telmelix.android.user.contact;

public class CountryInfo {
    private String countryName;
    private String countryIsoAlphaCode;
    private String countryIsoNumericCode;
    private String countryCodeIdentifyNumber;

    public CountryInfo(String name, String isoAlphaCode, String isoNumericCode, String identifyNumber) {
        countryName = name;
        countryIsoAlphaCode = isoAlphaCode;
        // The "+" is prepended here, so CountryUtil lookups compare against values such as "+91".
        countryIsoNumericCode = "+" + isoNumericCode;
        countryCodeIdentifyNumber = identifyNumber;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryIsoAlphaCode() {
        return countryIsoAlphaCode;
    }

    public String getCountryIsoNumericCode() {
        return countryIsoNumericCode;
    }

    public String getCountryCodeIdentifyNumber() {
        return countryCodeIdentifyNumber;
    }
}
