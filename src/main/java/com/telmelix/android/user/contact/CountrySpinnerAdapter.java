/*
 * Feeds a list of CountryInfo to a spinner. The closed view shows a flag image and the dialling
 * code; the drop-down rows also show the country name and a divider. Both views go through
 * initView, which reuses convertView when one is given and loads each flag from assets on every
 * bind.
 */
package com.telmelix.android.user.contact;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CountrySpinnerAdapter extends BaseAdapter {
    private ArrayList<CountryInfo> list;
    private LayoutInflater layoutInflater;
    private AssetManager assetManager;
    private Context context;
    public CountrySpinnerAdapter(Context context, ArrayList<CountryInfo> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        assetManager = context.getAssets();
    }

    public int getCount() {
        return list.size();
    }

    @Override
    public CountryInfo getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent, R.layout.layout_country_flag, false);
    }

    /**
     * inflateNameView is true only for drop-down rows, whose layout contains the name view; the
     * closed layout is never searched for it.
     */
    private View initView(int position, View convertView, ViewGroup parent, int layoutId, boolean inflateNameView) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(layoutId, parent, false);
        }
        CountryInfo item = getItem(position);

        ImageView countryFlagImageView = convertView.findViewById(R.id.country_flag);

        Bitmap bitmap =  null;
        // Flags are looked up by alpha code, e.g. "IN" loads CountryFlag/flag_IN.png. A missing
        // file throws IOException and leaves bitmap null.
        try (InputStream stream = assetManager.open("CountryFlag/flag_" + item.getCountryIsoAlphaCode() + ".png")) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Falls back to the app logo when the asset is missing or cannot be decoded.
        if (bitmap == null){
            countryFlagImageView.setImageResource(R.drawable.vp_logo);
        }
        else{
            countryFlagImageView.setImageBitmap(bitmap);
        }
        TextView countryIsoNumeric = convertView.findViewById(R.id.country_iso_numeric_code);
        countryIsoNumeric.setText(item.getCountryIsoNumericCode());

        if(!inflateNameView) return convertView;
        TextView countryName = convertView.findViewById(R.id.country_name);
        countryName.setText(item.getCountryName());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = initView(position, convertView, parent, R.layout.layout_country_flag_drop_down, true);

        View divider = view.findViewById(R.id.divider);
        // Hides the divider only under the last row; for example, with 5 countries, position 4 has
        // no divider.
        divider.setVisibility(position == (getCount()-1)?View.GONE:View.VISIBLE);
        return view;
    }

    public ArrayList<CountryInfo> getList() {
        return list;
    }
}
