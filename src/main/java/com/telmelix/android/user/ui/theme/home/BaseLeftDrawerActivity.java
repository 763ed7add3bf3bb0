/*
 * Builds a catalog home screen with a left navigation drawer and an action-bar menu.
 * loadFromStorage reads this catalog's addresses, cart items, videos, maps and pending form
 * responses from the local database. findView binds the drawer views. updateUI then calls
 * populateDrawer, which turns that stored data and the user's permissions into drawer rows and
 * creates the drawer toggle. Drawer and menu taps log an analytics event and open the matching
 * screen, so loadFromStorage and findView must run before updateUI, and updateUI before any tap.
 */
package com.telmelix.android.user.ui.theme.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.BadgeUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.model.ui.UIDrawerModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.SettingsActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.AboutCatalogActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.BroadcastsActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CatalogSettingsActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.LocateUsListActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.MessagesActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.NavigationMapListActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.OrderHistoryActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.OutboxListActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.VideoListActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.DrawerAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;

/**
 * Abstract base for home themes that use a left drawer; subclasses supply the layout holding the
 * drawer ids looked up in findView, and may override getDrawerToggle to customise the toggle.
 */
public abstract class BaseLeftDrawerActivity extends BaseHomeThemeActivity {

    /**
     * Rebuilt in place by populateDrawer and handed to the adapter, so index N here is row N in
     * the list view; the click listener relies on that to map a tapped position back to its model.
     */
    private ArrayList<UIDrawerModel> drawerItems = new ArrayList<>();
    /**
     * The loaded lists stay null until loadFromStorage runs, and every reader checks for null
     * before using them.
     */
    private ArrayList<DBAddressModel> addresses;
    /**
     * Protected so subclasses can read the cart; its size feeds both the menu badge and the drawer
     * cart row.
     */
    protected ArrayList<DBCartModel> cartItems;
    private ArrayList<DBVideoModel> videos;
    private ArrayList<DBMapModel> maps;
    /**
     * Count of pending form responses; it is set to 0 when the query returns null, which hides the
     * outbox row.
     */
    private int outboxCount;

    protected DrawerLayout dlDrawerLayout;
    private ActionBarDrawerToggle abDrawerToggle;
    private ImageView ivDrawerLogo;
    private TextView tvDrawerTitle;

    private ListView lvDrawerItems;
    private TextView tvPoweredBy;

    /**
     * Holds the cart menu item only when it was made visible, so setBadgeCountInMenuCart does
     * nothing while it is null.
     */
    private MenuItem miCart;

    /**
     * Inflates the enterprise or the standard menu and sets localized titles; only the standard
     * menu has a home item, so its title is set on that branch only.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(AppUtils.isEnterpriseApp(mContext)){
            getMenuInflater().inflate(R.menu.catalog_enterprise, menu);
            menu.findItem(R.id.search_product).setTitle(LocalizeStringUtils.getString(this, R.string.txt_search));
        } else {
            getMenuInflater().inflate(R.menu.catalog, menu);
            menu.findItem(R.id.search_product).setTitle(LocalizeStringUtils.getString(this, R.string.txt_search));
            menu.findItem(R.id.home).setTitle(LocalizeStringUtils.getString(this, R.string.txt_home));
        }

        // The cart entry is shown only when the menu has it, a catalog is loaded and the user
        // holds the ORDER permission.
        MenuItem item = menu.findItem(R.id.action_cart);
        if(item != null && catalog != null && hasPermissions(permissions, VirtuBoxPermission.ORDER)){
            item.setTitle(LocalizeStringUtils.getString(this, R.string.txt_cart));
            item.setVisible(true);

            miCart = item;
            setBadgeCountInMenuCart();
        }
        return true;
    }

    /**
     * Draws the cart size as a badge on the cart icon, using the top action bar's background and
     * text colours; with 3 cart items the badge shows 3.
     */
    private void setBadgeCountInMenuCart(){
        if(miCart != null && cartItems != null) {
            // The cast requires the cart icon to be a LayerDrawable; any other drawable type
            // throws ClassCastException.
            BadgeUtils.setBadgeCount(this, (LayerDrawable) miCart.getIcon(), getTopActionBarBg(), getTopActionBarText(), cartItems.size());
        }
    }

    /**
     * Handled ids return true; other ids go first to the drawer toggle, which opens or closes the
     * drawer for the home indicator, and then to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cart:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.CART_ITEMS, mPage, AnalyticsConstants.TRIGGER.HEADER), catalog);
                IntentUtils.launchCart(mContext, catalog);
                return true;

            case R.id.home:
                launchTelmeLixHomeActivity(AnalyticsConstants.TRIGGER.HEADER);
                return true;

            case R.id.search_product:
                IntentUtils.launchSearchSuggestion(mContext, catalog, mTheme, AnalyticsConstants.EVENT.CATALOG_SEARCH, mPage, AnalyticsConstants.TRIGGER.HEADER);
                return true;

            case R.id.settings:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.APP_SETTINGS, mPage, AnalyticsConstants.TRIGGER.HEADER), catalog);
                // Dereferences catalog.theme, so a catalog must be loaded before settings can be
                // opened from the menu.
                startActivity(ThemeUtils.getIntent(mContext, SettingsActivity.class, catalog.theme));
                return true;

            default:
                // abDrawerToggle is created only in populateDrawer, so this branch needs updateUI
                // to have run first.
                if (abDrawerToggle.onOptionsItemSelected(item)) {
                    return true;
                }
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Forwards the new configuration to the toggle so the drawer indicator stays consistent after
     * rotation or similar changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        abDrawerToggle.onConfigurationChanged(newConfig);
    }

    /* Base Activity Methods */

    @Override
    public void loadFromStorage() {
        // Runs the base loading first, then fills the drawer data from the database for the same
        // catalogId.
        super.loadFromStorage();

        addresses = DatabaseClient.getAddresses(mContext, catalogId);
        cartItems = DatabaseClient.getCarts(mContext, catalogId);
        videos = DatabaseClient.getVideos(mContext, catalogId);
        maps = DatabaseClient.getMaps(mContext, catalogId);

        ArrayList<DBFormResponseModel> responseModels = DatabaseClient.getPendingFormResponses(mContext, catalogId);
        // A null result counts as zero pending responses.
        outboxCount = responseModels == null ? 0 : responseModels.size();
    }

    @Override
    public void findView() {
        super.findView();

        dlDrawerLayout = findViewById(R.id.drawer_layout);

        ivDrawerLogo = findViewById(R.id.drawer_logo);
        tvDrawerTitle = findViewById(R.id.drawer_title);

        lvDrawerItems = findViewById(R.id.drawer_items);
        tvPoweredBy = findViewById(R.id.powered_by);
    }

    @Override
    public void configView() {
        super.configView();

        tvPoweredBy.setText(LocalizeStringUtils.getString(mContext, R.string.msg_powered_by));

         /* removing odd footer view from listview */
        lvDrawerItems.setFooterDividersEnabled(false);
        // A transparent overscroll footer keeps the list from drawing a coloured band when it is
        // pulled past its end.
        lvDrawerItems.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setListener() {
        // Looks up the tapped row's model by position and acts on its tag; each branch logs a
        // MENU-triggered analytics event before opening its screen.
        lvDrawerItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIDrawerModel model = drawerItems.get(position);

                switch (model.tag){
                    case ABOUT:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.CATALOG_ABOUT, mPage, AnalyticsConstants.TRIGGER.MENU), catalog);
                        launchActivity(AboutCatalogActivity.class);
                        break;
                    case FAVOURITES:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.FAVOURITE, mPage, AnalyticsConstants.TRIGGER.MENU), catalog);
                        // Favourites opens the recent-item screen with the favourites section
                        // name, a 0 argument and the catalog theme.
                        IntentUtils.launchRecentItemActivity(BaseLeftDrawerActivity.this, catalog.id, 0, SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.FAVOURITES.name, catalog.theme);
                        break;
                    case MESSAGES:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.MESSAGE_LIST, mPage, AnalyticsConstants.TRIGGER.MENU), catalog);
                        // Messages, outbox, broadcasts and order history go through
                        // checkLoginAndLaunchActivity, each with its own numeric code, instead of
                        // launching directly.
                        checkLoginAndLaunchActivity(MessagesActivity.class, 15);
                        break;
                    case OUTBOX:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.OUTBOX_LIST, mPage, AnalyticsConstants.TRIGGER.MENU), catalog);
                        checkLoginAndLaunchActivity(OutboxListActivity.class, 26);
                        break;
                    case BROADCASTS:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.BROADCASTS, mPage, AnalyticsConstants.TRIGGER.MENU), catalog);
                        checkLoginAndLaunchActivity(BroadcastsActivity.class, 25);
                        break;
                    case CART:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.CART_ITEMS, mPage, AnalyticsConstants.TRIGGER.MENU), catalog);
                        IntentUtils.launchCart(mContext, catalog);
                        break;
                    case ORDER_HISTORY:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.ORDER_HISTORY, mPage, AnalyticsConstants.TRIGGER.MENU), catalog);
                        checkLoginAndLaunchActivity(OrderHistoryActivity.class, 17);
                        break;
                    case MANAGE_CATALOG:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.CATALOG_SETTINGS, mPage, AnalyticsConstants.TRIGGER.MENU), catalog);
                        // The settings screen receives the catalog id and a flag asking it to
                        // return to the catalog when the user goes back.
                        Intent i = ThemeUtils.getIntent(getApplicationContext(), CatalogSettingsActivity.class, catalog.theme);
                        i.putExtra("catalogId", catalogId);
                        i.putExtra("onBackLaunchCatalog", true);
                        startActivity(i);
                        break;
                    case VIDEOS:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.VIDEO_LIST, mPage, AnalyticsConstants.TRIGGER.MENU), catalog);
                        launchActivity(VideoListActivity.class);
                        break;

                    case LOCATE_US:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.CATALOG_ADDRESS_LIST, mPage, AnalyticsConstants.TRIGGER.MENU), catalog);
                        launchActivity(LocateUsListActivity.class);
                        break;
                    case SHARE:
                        // Share passes its analytics model to ShareUtils instead of logging it
                        // here.
                        ShareUtils.shareCatalog(mContext, catalog, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.CATALOG_SHARE, mPage, AnalyticsConstants.TRIGGER.MENU));
                        break;
                    case MAPS:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.NAVIGATION_MAP_LIST, mPage, AnalyticsConstants.TRIGGER.MENU), catalog);
                        launchActivity(NavigationMapListActivity.class);
                        break;
                    case SETTINGS:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.APP_SETTINGS, mPage, AnalyticsConstants.TRIGGER.MENU), catalog);
                        Intent mIntent = ThemeUtils.getIntent(mContext, SettingsActivity.class, catalog.theme);
                        startActivity(mIntent);
                        break;
                }

                // Runs after every tap, even when the tag matches no case, so the drawer always
                // closes.
                dlDrawerLayout.closeDrawers();
            }
        });
    }

    /**
     * Refreshes the base UI and then rebuilds the drawer, so the drawer always reflects the data
     * last read by loadFromStorage.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        populateDrawer();
    }

    /**
     * Sets the header logo and title, rebuilds the rows in a fixed order and creates the toggle.
     * Example: no outbox, ORDER permission, no videos, maps or addresses, and not an enterprise
     * app gives eight rows: About, Favourites, Messages, Broadcasts, Cart, Order history, Share
     * and Manage.
     */
    private void populateDrawer(){
        // Requires catalog to be non-null; there is no guard here.
        DBImageModel image = catalog.logo();
        ImageUtils.setImage(mContext, ivDrawerLogo, image);
        tvDrawerTitle.setText(catalog.title);

        // Clearing first keeps repeated updateUI calls from adding the same rows twice.
        drawerItems.clear();

        /** add About in drawer */
        drawerItems.add(new UIDrawerModel(R.drawable.icon_about, R.string.txt_about, UIDrawerModel.TAG.ABOUT));

        /** add favourite in drawer */
        drawerItems.add(new UIDrawerModel(R.drawable.icon_favourite, R.string.txt_favourites, UIDrawerModel.TAG.FAVOURITES));

        /** add message in drawer */
        drawerItems.add(new UIDrawerModel(R.drawable.icon_messages, R.color.color_drawer_title, R.string.txt_messages, UIDrawerModel.TAG.MESSAGES));

        /** add outbox in drawer if pending response exists in database */
        if(outboxCount > 0) {
            // The row carries outboxCount as its count value.
            drawerItems.add(new UIDrawerModel(R.drawable.icon_outbox, R.string.txt_outbox, UIDrawerModel.TAG.OUTBOX, outboxCount));
        }

        /** add broadcast in drawer */
        drawerItems.add(new UIDrawerModel(R.drawable.icon_broadcast, R.string.txt_broadcasts, UIDrawerModel.TAG.BROADCASTS));

        /** add cart and order history in drawer if user has permission to order */
        if(hasPermissions(permissions, VirtuBoxPermission.ORDER)) {
            // The cart row shows the cart size, or 0 when the cart list was never loaded.
            drawerItems.add(new UIDrawerModel(R.drawable.icon_cart, R.string.txt_cart, UIDrawerModel.TAG.CART, cartItems == null ? 0 : cartItems.size()));
            drawerItems.add(new UIDrawerModel(R.drawable.icon_order_history, R.string.txt_order_history, UIDrawerModel.TAG.ORDER_HISTORY));
        }

        /** add video in drawer if catalog has video and user has permission to view video*/
        if(hasPermissions(permissions, VirtuBoxPermission.VIDEO)) {
            // The videos row needs both the VIDEO permission and at least one stored video; an
            // empty list hides it.
            if (videos != null && !videos.isEmpty()) {
                drawerItems.add(new UIDrawerModel(R.drawable.icon_video, R.string.txt_videos, UIDrawerModel.TAG.VIDEOS));
            }
        }

        /** add map in drawer if catalog has map and user has permission to view map*/
        if(hasPermissions(permissions, VirtuBoxPermission.MAP)) {
            // The maps row likewise needs the MAP permission and a non-empty map list.
            if (maps != null && !maps.isEmpty()) {
                drawerItems.add(new UIDrawerModel(R.drawable.icon_map, R.string.txt_maps, UIDrawerModel.TAG.MAPS));
            }
        }

        /** add share in drawer */
         drawerItems.add(new UIDrawerModel(R.drawable.icon_share, R.string.txt_share, UIDrawerModel.TAG.SHARE));

        /** add location in drawer if catalog has addresses */
        if (addresses != null && !addresses.isEmpty()) {
            // Locate Us depends only on stored addresses; no permission is checked.
            drawerItems.add(new UIDrawerModel(R.drawable.icon_locate_us, R.string.txt_locate_us, UIDrawerModel.TAG.LOCATE_US));
        }

        /** add Manage Catalog in drawer */
        drawerItems.add(new UIDrawerModel(R.drawable.icon_manage_catalog, R.string.txt_manage, UIDrawerModel.TAG.MANAGE_CATALOG));

        /** add setting in drawer for enterprise app*/
        if (AppUtils.isEnterpriseApp(mContext)) {
            // Settings appears in the drawer only for the enterprise app; the standard app reaches
            // settings through the options menu.
            drawerItems.add(new UIDrawerModel(R.drawable.icon_settings, R.color.color_drawer_title, R.string.txt_settings, UIDrawerModel.TAG.SETTINGS));
        }

        // A new adapter wraps the rebuilt list each time, so the list view shows the current rows.
        DrawerAdapter adapter = new DrawerAdapter(this, drawerItems);
        lvDrawerItems.setAdapter(adapter);

        // The toggle is replaced on each rebuild and registered as the drawer listener; syncState
        // then matches the indicator to the drawer's current open or closed state.
        abDrawerToggle = getDrawerToggle();
        abDrawerToggle.setDrawerIndicatorEnabled(true);
        dlDrawerLayout.setDrawerListener(abDrawerToggle);
        abDrawerToggle.syncState();
    }

    /**
     * Hook that subclasses can override; by default it uses the txt_open and txt_close strings as
     * the toggle's open and close descriptions.
     */
    protected ActionBarDrawerToggle getDrawerToggle(){
        return new ActionBarDrawerToggle(this, dlDrawerLayout, R.string.txt_open, R.string.txt_close);
    }
}
