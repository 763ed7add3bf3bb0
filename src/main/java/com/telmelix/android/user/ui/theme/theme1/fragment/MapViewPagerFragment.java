/*
 * Shows one address as a page of map info: title, address text, calling hours, and icon buttons
 * for directions, email, two phones and share. newInstance packs the address, catalog, theme and
 * page into the arguments bundle. onCreate reads them back and caches the host activity, and
 * onViewCreated then binds the views. Each button's click first logs an analytics event built from
 * the theme, the page and the MAP trigger, then opens the matching map, mail, call or share
 * intent. Empty values hide their text row or button through setText and setProperty.
 */
package com.telmelix.android.user.ui.theme.theme1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;

public class MapViewPagerFragment extends Fragment implements AnalyticsConstants {

    /**
     * Bundle keys shared by newInstance and onCreate; a key changed on only one side leaves that
     * field null after the fragment is recreated.
     */
    private static final String ADDRESS = "address";
    private static final String CATALOG = "catalog";
    private static final String M_THEME = "mTheme";
    private static final String M_PAGE = "mPage";

    private DBAddressModel address;
    private DBCatalogModel catalog;

    private BaseActivity activity;
    private Context mContext;
    private THEME mTheme;
    private PAGE mPage;

    public MapViewPagerFragment() {
    }

    /**
     * Values travel in the arguments bundle rather than constructor fields so they survive the
     * system recreating the fragment through the empty constructor.
     */
    public static MapViewPagerFragment newInstance(DBAddressModel address, DBCatalogModel catalog, THEME theme, PAGE MPage) {
        Bundle arg = new Bundle();
        arg.putParcelable(ADDRESS, address);
        arg.putParcelable(CATALOG, catalog);
        arg.putSerializable(M_THEME, theme);
        arg.putSerializable(M_PAGE, MPage);

        MapViewPagerFragment fragment = new MapViewPagerFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            address = args.getParcelable(ADDRESS);
            catalog = args.getParcelable(CATALOG);
            // Both enums were stored with putSerializable, so a plain get followed by a cast
            // returns them.
            mTheme = (THEME) args.get(M_THEME);
            mPage = (PAGE) args.get(M_PAGE);
        }
        // The cast requires the host to be a BaseActivity; setProperty reads its theme colours
        // through this field, and mContext points at the same object.
        mContext = activity = (BaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_map_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // address is dereferenced with no null check, so the fragment must be built through
        // newInstance with a non-null address.
        setText((TextView) view.findViewById(R.id.title), address.title);
        setText((TextView) view.findViewById(R.id.address), address.getAddressText());
        // The tag here is a fixed non-empty string, so the directions icon is always visible, and
        // because this overload passes hasColor false it never gets theme colours, unlike email
        // and the phones.
        setProperty((ImageView) view.findViewById(R.id.direction), "direction", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CONTACT_MAP, mPage, TRIGGER.MAP), address);
                IntentUtils.launchMapIntent(mContext, address.latitude, address.longitude, address.title);
            }
        });
        setProperty((ImageView) view.findViewById(R.id.email), address.email, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CONTACT_EMAIL, mPage, TRIGGER.MAP), address);
                IntentUtils.launchMailIntent(mContext, address.email, address.title);
            }
        }, true);
        setProperty((ImageView) view.findViewById(R.id.phone_1), address.phone_1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CONTACT_PHONE, mPage, TRIGGER.MAP), address);
                IntentUtils.launchCallIntent(mContext, address.phone_1);
            }
        }, true);
        setProperty((ImageView) view.findViewById(R.id.phone_2), address.phone_2, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CONTACT_PHONE, mPage, TRIGGER.MAP), address);
                IntentUtils.launchCallIntent(mContext, address.phone_2);
            }
        }, true);
        setText((TextView) view.findViewById(R.id.callingHours), address.calling_hours);

        // Share is wired directly rather than through setProperty, so it stays active whatever the
        // address contains; the same kind of analytics model is logged here and also handed to
        // ShareUtils.
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CATALOG_ADDRESS_SHARE, mPage, TRIGGER.MAP), address);
                ShareUtils.shareLocation(mContext, address, catalog, new AnalyticsModel(mTheme, EVENT.CATALOG_ADDRESS_SHARE, mPage, TRIGGER.MAP));
            }
        });
    }

    private void setProperty(ImageView imageView, String tag, View.OnClickListener onClickListener) {
        setProperty(imageView, tag, onClickListener, false);
    }

    /**
     * The tag only decides visibility: null or empty hides the icon and clears its listener so a
     * hidden view keeps no callback, while any text shows it, optionally tints background and icon
     * with the host theme colours, and attaches the listener. For example, a null phone_2 leaves
     * that icon GONE.
     */
    private void setProperty(ImageView imageView, String tag, View.OnClickListener onClickListener, boolean hasColor) {
        if (TextUtils.isEmpty(tag)) {
            imageView.setVisibility(View.GONE);
            imageView.setOnClickListener(null);
        } else {
            imageView.setVisibility(View.VISIBLE);
            if (hasColor) {
                imageView.setBackgroundColor(activity.getThemeBGColor());
                imageView.setColorFilter(activity.getThemeTextColor());
            }
            imageView.setOnClickListener(onClickListener);
        }
    }

    /**
     * GONE also removes the view's space from the layout; a hidden view keeps whatever text it had
     * before.
     */
    private void setText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

}
