/*
 * Loads the country table from the countries.dat asset once into a shared singleton. It maps
 * between alpha ISO codes and "+"-prefixed dialling codes. The phone's country comes from the SIM,
 * or from the default locale if the SIM gives none, and lookups that find nothing fall back to
 * "IN" or "+91". onDestroy drops the instance so the next getInstance call reads the file again.
 */
package com.telmelix.android.user.contact;

import android.content.Context;
import android.content.res.AssetManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class CountryUtil {
    private static final String FILE_NAME = "countries.dat";
    private static CountryUtil instance;
    private Context mContext;
    private ArrayList<CountryInfo> list;

    private CountryUtil(Context context) {
        list = new ArrayList<>();
        mContext = context;
        read();
    }

    /**
     * The first caller's context is kept; later contexts are ignored until onDestroy is called.
     */
    public static CountryUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CountryUtil(context);
        }
        return instance;
    }

    private void read() {
        AssetManager assetManager = mContext.getAssets();
        InputStream input = null;
        try {
            input = assetManager.open(FILE_NAME);
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(input));
            String line;
            String[] data;
            // Reading stops at end of file or at the first empty line, so rows after a blank line
            // are never loaded. Each row holds a name, an alpha code, a numeric code and an
            // optional fourth field; rows with fewer than three fields are skipped.
            while (!TextUtils.isEmpty((line = bufferReader.readLine()))) {
                data = line.split(",");
                if(data == null || data.length < 3) continue;
                String identifyNumber = data.length > 3 ? data[3] : "";
                CountryInfo info = new CountryInfo(data[0], data[1], data[2], identifyNumber);
                list.add(info);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Expects the "+"-prefixed form, e.g. "+91" returns "IN".
     */
    public String getIsoCode(String isoNumericCode) {
        if (TextUtils.isEmpty(isoNumericCode)) return "IN";
        for (CountryInfo item : list) {
            if (isoNumericCode.equalsIgnoreCase(item.getCountryIsoNumericCode())) {
                return item.getCountryIsoAlphaCode();
            }
        }
        return "IN";
    }

    public String getPhoneCountryISONumericCode() {
        return getIsoNumericCode(getCountryCode());
    }

    private String getIsoNumericCode(String isoCode) {
        if (TextUtils.isEmpty(isoCode)) return "+91";
        for (CountryInfo item : list) {
            if (isoCode.equalsIgnoreCase(item.getCountryIsoAlphaCode())) {
                return item.getCountryIsoNumericCode();
            }
        }
        return "+91";
    }

    public String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getSimCountryIso();
        // The case-insensitive comparisons in getIsoNumericCode accept both the lowercase SIM
        // value and the uppercase locale country.
        return TextUtils.isEmpty(countryCodeValue) ? Locale.getDefault().getCountry() : countryCodeValue;
    }

    public static void onDestroy() {
        instance = null;
    }

    public ArrayList<CountryInfo> getList() {
        return list;
    }

}
