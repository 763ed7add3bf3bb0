/*
 * Builds and shows a modal share dialog that lists what can be shared for a catalog, a category or
 * a product. The static show method creates a ShareContentDialog instance and calls
 * loadFromStorage, which reads the database and offline files. That fills an ordered list of group
 * titles and a map from each title to its share items. Both are handed to
 * ShareExpandableListAdapter. A tapped item is shared through ShareUtils: text items directly,
 * image and video items after their file is copied into a share directory on a background thread.
 * Each share is logged to analytics and the single static dialog is then dismissed through hide.
 */
package com.telmelix.android.user.ui.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.DirectoryUtils;
import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.IOUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.adapter.ShareExpandableListAdapter;
import com.telmelix.android.user.ui.utils.VideoHelper;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the data for one dialog build; all loading happens in loadFromStorage, so an instance is
 * only useful after that call.
 */
public class ShareContentDialog {
    private Context mContext;
    private int catalogId;
    /**
     * Category id or product id depending on type; the CATALOG branch never reads it.
     */
    private int id;
    private ShareContentType type;

    /**
     * Display order of the groups; each entry is also a key in dataMap. If two groups share a
     * title, groups lists it twice while the later put replaces the earlier list in dataMap.
     */
    private ArrayList<String> groups = new ArrayList<>();
    private Map<String, ArrayList<BaseShareData>> dataMap = new HashMap<>();

    /**
     * Set by loadFromStorage and read later by the group helpers and logEvent. category and
     * product stay null unless their own branch ran and found the row.
     */
    private DBCatalogModel catalog;
    private DBCategoryModel category;
    private DBProductModel product;
    /**
     * Stays null when the requested entity is missing, and the copied file name then starts with
     * "null".
     */
    private String title;

    private ShareContentDialog(Context context, int catalogId, int id, ShareContentType type) {
        this.mContext = context;
        this.catalogId = catalogId;
        this.id = id;
        this.type = type;
    }

    /**
     * Rebuilds groups and dataMap from scratch for the current type. The first group is always
     * keyed by the entity's title and starts with a page-link text item, followed by logo and
     * banner images. If the catalog or the entity row is missing, both collections are left empty
     * and the dialog shows no rows.
     */
    private void loadFromStorage() {
        // Clearing first keeps a repeated call from appending duplicate groups.
        groups.clear();
        dataMap.clear();
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        String shareText;
        String shareSubject;
        String subjectItem;
        String groupName;
        String groupItem;
        String shareItemText;

        switch (type) {
            case CATALOG:
                if (catalog != null) {
                    title = catalog.title;
                    shareSubject = ShareUtils.getMsgShareSubjectApp(mContext, catalog.title);
                    subjectItem = LocalizeStringUtils.getString(mContext, R.string.txt_page);
                    shareText = ShareUtils.getNativeShareBody(mContext, catalog);
                    groupName = catalog.title;
                    ArrayList<BaseShareData> items = new ArrayList<>();
                    items.add(new TextShareData(R.drawable.icon_share_link, subjectItem, AnalyticShareContentType.PAGE, shareSubject, shareText));

                    // Logo and banner are added before the root-category banners, so they come
                    // first in the group's list.
                    if(catalog.hasLogo()) {
                        addImage(items, catalog.logo(), shareSubject);
                    }

                    if(catalog.hasBanner()) {
                        addImage(items, catalog.banner(), shareSubject);
                    }

                    ArrayList<DBImageModel> banners = DatabaseClient.getCategoryBanners(mContext, catalogId, catalog.root_category_id);
                    addImages(items, banners, shareSubject);
                    groups.add(groupName);
                    dataMap.put(groupName, items);
                }
                break;

            case CATEGORY:
                int categoryId = id;

                // The category, banners and videos are queried before the null check below, so a
                // missing catalog or category still costs these reads.
                category = DatabaseClient.getCategory(mContext, catalogId, categoryId);
                ArrayList<DBImageModel> categoryImages = DatabaseClient.getCategoryBanners(mContext, catalogId, categoryId);
                ArrayList<DBVideoModel> videos = DatabaseClient.getVideosByCategoryId(mContext, catalogId, categoryId);

                if(catalog == null || category == null) {
                    break;
                }

                title = category.title;

                subjectItem = ShareUtils.getMsgShareSubjectPage(mContext, category.title, catalog.title);
                shareItemText = ShareUtils.getMsgShareSubjectItem(mContext, category.title, catalog.title);
                groupName = category.title;

                String category_page = LocalizeStringUtils.getString(mContext, R.string.txt_page);
                String category_page_text = ShareUtils.getCategoryShareText(mContext, category.title, catalog.title, category.hash_id);
                ArrayList<BaseShareData> category_items = new ArrayList<>();
                category_items.add(new TextShareData(R.drawable.icon_share_link, category_page, AnalyticShareContentType.PAGE, subjectItem, category_page_text));

                if(category.hasLogo()){
                    addImage(category_items, category.logo(), shareItemText);
                }

                addImages(category_items, categoryImages, shareItemText);

                groups.add(groupName);
                dataMap.put(groupName, category_items);

                // The video group title is the first usable value among the category heading, the
                // catalog heading and the localized default string.
                groupItem = StringUtils.getStringWithFallbacksCap(mContext,
                        category.getHeading(HeadingUtils.HeadingCategory.VIDEO),
                        catalog.getHeading(HeadingUtils.HeadingCategory.VIDEO),
                        R.string.txt_videos);
                // The video group is added only if at least one video has a local file (see
                // addVideoGroup).
                this.addVideoGroup(groupItem, videos, shareItemText);
                break;

            case PRODUCT:
                int productId = id;

                product = DatabaseClient.getProduct(mContext, catalogId, productId);
                ArrayList<DBImageModel> productBanners = DatabaseClient.getProductBanners(mContext, catalogId, productId);
                ArrayList<DBImageModel> productImages = DatabaseClient.getProductImages(mContext, catalogId, productId);
                ArrayList<DBVideoModel> productVideos = DatabaseClient.getVideosByProductId(mContext, catalogId, productId);
                HashMap<Integer, DBResourceTypeModel> resourceTypeMap = DatabaseClient.getResourceTypes(mContext);
                ArrayList<DBResourceModel> resources = DatabaseClient.getResources(mContext, catalogId, productId);

                // Same early exit as for categories: without both rows no group is created. This
                // matters because the helpers below dereference product and catalog.
                if(catalog == null || product == null) {
                    break;
                }

                title = product.title;

                subjectItem = ShareUtils.getMsgShareSubjectPage(mContext, product.title, catalog.title);
                shareItemText = ShareUtils.getMsgShareSubjectItem(mContext, product.title, catalog.title);
                groupName = product.title;

                String product_page = LocalizeStringUtils.getString(mContext, R.string.txt_page);
                String product_page_text = ShareUtils.getProductShareText(mContext, product.title, catalog.title, product.hash_id);

                ArrayList<BaseShareData> product_group_items = new ArrayList<>();
                product_group_items.add(new TextShareData(R.drawable.icon_share_link, product_page, AnalyticShareContentType.PAGE, subjectItem, product_page_text));

                if(product.hasLogo()) {
                    addImage(product_group_items, product.logo(), shareItemText);
                }

                addImages(product_group_items, productBanners, shareItemText);

                groups.add(groupName);
                dataMap.put(groupName, product_group_items);

                // The catalog's sections order and hidden settings decide which of the video,
                // resource and image groups follow the main product group, and in what order.
                for (SectionsOrderParser.SectionsData order : SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden).ordersProduct) {
                    SectionsOrderParser.SECTION_ORDER_PRODUCT section = SectionsOrderParser.SECTION_ORDER_PRODUCT.getByName(order.order);

                    switch (section) {
                        case VIDEOS:
                            groupItem = StringUtils.getStringWithFallbacksCap(mContext,
                                    product.getHeading(HeadingUtils.HeadingProduct.VIDEO),
                                    catalog.getHeading(HeadingUtils.HeadingProduct.VIDEO),
                                    R.string.txt_videos);
                            this.addVideoGroup(groupItem, productVideos, shareItemText);
                            break;

                        case RESOURCES:
                            this.addProductResourceGroup(product.title, resourceTypeMap, resources, shareItemText);
                            break;

                        case IMAGES:
                            this.addProductImageGroup(productImages, shareItemText);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Needs product and catalog already loaded, since both headings are read. The call site passes
     * the product title as the first argument and the item subject as the last. They travel on
     * unchanged to addResources as its shareText and subject. The group is skipped when no
     * resource produced an item.
     */
    private void addProductResourceGroup(String shareItemText, HashMap<Integer, DBResourceTypeModel> resourceTypeMap, ArrayList<DBResourceModel> resources, String subjectItem) {
        String groupItem = StringUtils.getStringWithFallbacksCap(mContext,
                product.getHeading(HeadingUtils.HeadingProduct.RESOURCE),
                catalog.getHeading(HeadingUtils.HeadingProduct.RESOURCE),
                R.string.txt_resources);

        ArrayList<BaseShareData> items = new ArrayList<>();
        this.addResources(shareItemText, items, resources, resourceTypeMap, subjectItem);

        if (!items.isEmpty()) {
            groups.add(groupItem);
            dataMap.put(groupItem, items);
        }
    }

    /**
     * Adds a group only when at least one video resolved to a local file. This keeps empty headers
     * out of the list.
     */
    private void addVideoGroup(String shareTitle, ArrayList<DBVideoModel> videos, String shareSubject){
        ArrayList<BaseShareData> items = new ArrayList<>();
        addVideos(items, videos, shareSubject);
        if(!items.isEmpty()) {
            groups.add(shareTitle);
            dataMap.put(shareTitle, items);
        }
    }

    /**
     * Like the resource group, it needs product and catalog set. The group title falls back from
     * the product heading to the catalog heading to the localized images string.
     */
    private void addProductImageGroup(ArrayList<DBImageModel> productImages, String shareItemText) {
        String groupItem = StringUtils.getStringWithFallbacksCap(mContext,
                product.getHeading(HeadingUtils.HeadingProduct.IMAGE),
                catalog.getHeading(HeadingUtils.HeadingProduct.IMAGE),
                R.string.txt_images);

        ArrayList<BaseShareData> items = new ArrayList<>();
        this.addImages(items, productImages, shareItemText);

        if (!items.isEmpty()) {
            groups.add(groupItem);
            dataMap.put(groupItem, items);
        }
    }

    /**
     * Wraps a single image in a one-element list so it goes through the same filtering and
     * fallback as addImages. A null image adds nothing.
     */
    private void addImage(ArrayList<BaseShareData> items, DBImageModel image, String subject) {
        if(image == null){
            return;
        }

        ArrayList<DBImageModel> images = new ArrayList<>(1);
        images.add(image);
        addImages(items, images, subject);
    }

    /**
     * Appends one ImageShareData per image that has an offline file. Images with no file in either
     * size are skipped silently. A null or empty list adds nothing.
     */
    private void addImages(ArrayList<BaseShareData> items, ArrayList<DBImageModel> images, String subject) {
        if (images == null || images.isEmpty()) {
            return;
        }

        // Used as the row label whenever an image has an empty title.
        String defaultTitle = LocalizeStringUtils.getString(mContext, R.string.txt_image);
        File imageFile;

        for (DBImageModel image : images) {
            if(image == null){
                continue;
            }

            // Prefer the large offline copy, fall back to the medium one
            imageFile = ImageUtils.getOfflineImageFile(mContext, image, "lg");
            if (imageFile != null) {
                // The size tag stored with the item matches the file that was actually found.
                items.add(new ImageShareData(TextUtils.isEmpty(image.title) ? defaultTitle : image.title, image, "lg", imageFile, subject));
            } else {
                imageFile = ImageUtils.getOfflineImageFile(mContext, image, "md");
                if (imageFile != null) {
                    items.add(new ImageShareData(TextUtils.isEmpty(image.title) ? defaultTitle : image.title, image, "md", imageFile, subject));
                }
            }
        }
    }

    /**
     * Only videos that VideoHelper reports as already on the device become items, so
     * streaming-only videos never appear in the dialog.
     */
    private void addVideos(ArrayList<BaseShareData> items, ArrayList<DBVideoModel> videos, String subject) {
        if (videos == null || videos.isEmpty()) {
            return;
        }

        File videoFile;

        for (DBVideoModel video : videos) {
            if(video == null){
                continue;
            }

            videoFile = VideoHelper.getInstance(mContext).getVideoIfExist(video, catalogId);
            if (videoFile != null) {
                items.add(new VideoShareData(video.title, video, videoFile, subject));
            }
        }
    }

    /**
     * Every non-null resource becomes an item, with no file check, because resources are shared as
     * text. shareText here carries whatever the caller passed first, the product title at the
     * shown call site. It is combined with the resource title and hash id into the item's share
     * text, while subject becomes the item's share subject.
     */
    private void addResources(String shareText, ArrayList<BaseShareData> items, ArrayList<DBResourceModel> resources, HashMap<Integer, DBResourceTypeModel> resourceTypeMap, String subject) {
        if (resources == null || resources.isEmpty()) {
            return;
        }

        String shareSubject;

        for (DBResourceModel resource : resources) {
            if(resource == null){
                continue;
            }

            shareSubject = ShareUtils.getResourceShareText(mContext, resource.title, shareText, resource.hash_id);
            // The type map lookup may return null for an unknown type id; ResourceShareData then
            // leaves its icon null.
            items.add(new ResourceShareData(resource.title, resourceTypeMap.get(resource.resource_type_id), resource, subject, shareSubject));
        }
    }

    /**
     * The one dialog shared by every call; show replaces it and hide clears it.
     */
    static Dialog dialog;

    /**
     * Entry point. Builds the whole dialog inside a runnable on the UI thread of the given
     * context, which must be an Activity. Otherwise the cast throws, the outer catch swallows it
     * and nothing appears. Data loading also runs on the UI thread, before the dialog is shown.
     */
    public static void show(final Context context, final AnalyticsModel analytic,
                            final DBCatalogModel catalog, final int id, final ShareContentType inputType,
                            final int themeBgColor, final int themeTextColor) {
        // hide also posts to the UI thread, and that dismissal is queued ahead of the runnable
        // below. The old dialog is therefore dismissed before the new one is assigned.
        if (dialog != null) {
            hide(context);
        }

        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int catalogId = catalog.id;
                        dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.layout_share_content);
                        // With cancel disabled, the dismiss button or a completed share is the
                        // only way to close the dialog.
                        dialog.setCancelable(false);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        final ShareContentDialog shareContentDialog = new ShareContentDialog(context, catalogId, id, inputType);
                        shareContentDialog.loadFromStorage();
                        final String fileTitle = shareContentDialog.getTitle();
                        final String txtShare = LocalizeStringUtils.getString(context, R.string.txt_share);
                        TextView heading = dialog.findViewById(R.id.heading);
                        heading.setText(txtShare);
                        final TextView btn_dismiss = dialog.findViewById(R.id.btn_dismiss);
                        ViewUtils.setThemeProperty(btn_dismiss, LocalizeStringUtils.getString(context, R.string.txt_dismiss), themeTextColor, themeBgColor, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareContentDialog.hide(context);
                            }
                        });

                        //region Set proper height
                        FrameLayout layout_elv = dialog.findViewById(R.id.layout_elv);
                        // Counts one row per group header plus one per item, and stops counting
                        // once past 7. For example, groups of 3 and 4 items give 1+3=4, then
                        // 4+1+4=9, which is over 7. The list is then fixed at 7 rows of 60dp,
                        // about 420dp, and scrolls. With 7 rows or fewer, the layout's own height
                        // is kept.
                        int totalItems = 0;
                        for (String groupTitle : shareContentDialog.groups) {
                            totalItems++;
                            ArrayList<BaseShareData> items = shareContentDialog.dataMap.get(groupTitle);
                            if (items != null && !items.isEmpty()) {
                                totalItems += items.size();
                            }
                            if (totalItems > 7) {
                                break;
                            }
                        }

                        if (totalItems > 7) {
                            layout_elv.getLayoutParams().height = Math.round(7 * ViewUtils.getDpToPx(context, 60));
                        }
                        //endregion

                        final ExpandableListView elv = dialog.findViewById(R.id.expandable_list_view);
                        final ProgressBar pb = dialog.findViewById(R.id.progress_bar);
                        ShareExpandableListAdapter adapter = new ShareExpandableListAdapter(
                                context, shareContentDialog.catalog, themeBgColor, shareContentDialog.groups, shareContentDialog.dataMap,
                                new ShareExpandableListAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(TextShareData textShareData) {
                                        // Page items carry no item id, so 0 is logged.
                                        logEvent(context, analytic, inputType, shareContentDialog, textShareData.type, 0);
                                        ShareUtils.nativeShareText(context, txtShare, textShareData.shareSubject, textShareData.shareText);
                                        ShareContentDialog.hide(context);
                                    }

                                    @Override
                                    public void onItemClick(final ImageShareData imageShareData) {
                                        // The spinner shows during the file copy so the tap has
                                        // visible feedback before the share sheet opens.
                                        pb.setVisibility(View.VISIBLE);
                                        final Handler handler = new Handler(Looper.getMainLooper());
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The copy goes into the catalog's share directory
                                                // under a name built from the entity title and image
                                                // extension. Every image from the same dialog
                                                // therefore writes to the same name, and a later
                                                // copy overwrites an earlier one.
                                                final File newFile = new File(DirectoryUtils.getShareDir(context, catalogId), toFileName(fileTitle, imageShareData.image.ext));
                                                IOUtils.copyFile(imageShareData.imageFile, newFile);
                                                // Everything after the copy touches views or starts
                                                // the share, so it is posted back to the main
                                                // looper.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        pb.setVisibility(View.GONE);
                                                        Uri uri = ShareUtils.getUriForFile(context, newFile);
                                                        // The MIME type comes straight from the stored
                                                        // extension; for example, ext "png" gives
                                                        // "image/png".
                                                        String type = "image/" + imageShareData.image.ext;
                                                        logEvent(context, analytic, inputType, shareContentDialog, imageShareData.type, imageShareData.image.id);
                                                        ShareUtils.nativeShareUri(context, type, txtShare, imageShareData.shareSubject, "", uri);
                                                        ShareContentDialog.hide(context);
                                                    }
                                                });
                                            }
                                        }).start();
                                    }

                                    @Override
                                    public void onItemClick(final VideoShareData videoShareData) {
                                        pb.setVisibility(View.VISIBLE);
                                        final Handler handler = new Handler(Looper.getMainLooper());
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Same copy-then-post flow as for images, with the
                                                // video's extension and a "video/" MIME type.
                                                final File newFile = new File(DirectoryUtils.getShareDir(context, catalogId), toFileName(fileTitle, videoShareData.video.ext));
                                                IOUtils.copyFile(videoShareData.videoFile, newFile);
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        pb.setVisibility(View.GONE);
                                                        Uri uri = ShareUtils.getUriForFile(context, newFile);
                                                        String type = "video/" + videoShareData.video.ext;
                                                        logEvent(context, analytic, inputType, shareContentDialog, videoShareData.type, videoShareData.video.id);
                                                        ShareUtils.nativeShareUri(context, type, txtShare, videoShareData.shareSubject, "", uri);
                                                        ShareContentDialog.hide(context);
                                                    }
                                                });
                                            }
                                        }).start();
                                    }

                                    @Override
                                    public void onItemClick(ResourceShareData resourceShareData) {
                                        // Resources are shared as plain text with no file copy, so
                                        // this runs on the UI thread directly.
                                        logEvent(context, analytic, inputType, shareContentDialog, resourceShareData.type, resourceShareData.resource.id);
                                        ShareUtils.nativeShareText(context, txtShare, resourceShareData.shareSubject, resourceShareData.shareText);
                                        ShareContentDialog.hide(context);
                                    }
                                });

                        //disable a group's expansion
                        elv.setAdapter(adapter);
                        // Returning true marks the header click as handled, so the list's default
                        // expand and collapse toggle never runs.
                        elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                return true;
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        //swallow
                        dialog = null;
                    }
                }
            });
        } catch (Exception e) {
            //swallow
        }
    }

    /**
     * Valid only after loadFromStorage; it returns null when the entity was not found.
     */
    private String getTitle() {
        return title;
    }

    /**
     * Joins title and extension into a single file name with no directory separators.
     */
    private static String toFileName(String title, String ext) {
        String name = (title + "." + ext).replaceAll("[/\\\\]", "_");
        if (name.equals(".") || name.equals("..")) {
            name = "_" + name;
        }
        return name;
    }

    /**
     * Picks the entity to report from the dialog's input type, so the share is logged against the
     * catalog, category or product that was loaded. The content kind is sent as its lowercase
     * string value.
     */
    private static void logEvent(Context context, AnalyticsModel analytic,
                                 ShareContentType inputType, ShareContentDialog shareContentDialog,
                                 AnalyticShareContentType type, int item_id) {
        switch (inputType) {
            case CATALOG:
                AnalyticsUtils.logEventShare(context, analytic, shareContentDialog.catalog, type.type, item_id);
                break;
            case CATEGORY:
                AnalyticsUtils.logEventShare(context, analytic, shareContentDialog.category, type.type, item_id);
                break;
            case PRODUCT:
                AnalyticsUtils.logEventShare(context, analytic, shareContentDialog.product, type.type, item_id);
                break;
        }

    }

    /**
     * Dismisses and forgets the static dialog on the UI thread. If no dialog exists,
     * dialog.dismiss throws and the inner catch swallows it. If the context is not an Activity,
     * the outer catch swallows the cast failure.
     */
    public static void hide(Context context) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog.dismiss();
                        dialog = null;
                    } catch (Exception e) {
                        //swallow
                    }
                }
            });
        } catch (Exception e) {
            //swallow
        }
    }

    /**
     * Selects which branch of loadFromStorage runs and which entity logEvent reports.
     */
    public enum ShareContentType {
        CATALOG,
        CATEGORY,
        PRODUCT
    }

    //region Data classes
    public abstract class BaseShareData {
        public String displayText;
        public AnalyticShareContentType type;

        String shareSubject;
        String shareText;

        public BaseShareData(String displayText, AnalyticShareContentType type, String shareSubject, String shareText) {
            this.displayText = displayText;
            this.type = type;
            this.shareSubject = shareSubject;
            this.shareText = shareText;
        }
    }

    /**
     * Row for the page link; icon is a drawable resource id.
     */
    public class TextShareData extends BaseShareData {
        public int icon;

        public TextShareData(int iconRes, String displayText, AnalyticShareContentType type, String subject, String text) {
            super(displayText, type, subject, text);
            this.icon = iconRes;
        }
    }

    /**
     * Its own displayText field hides the inherited one; the constructor sets both to the same
     * value. shareText is always empty because the file itself is shared.
     */
    public class ImageShareData extends BaseShareData {
        public String displayText;
        public DBImageModel image;
        /**
         * The size tag, "lg" or "md", of the offline file in imageFile.
         */
        public String size;
        public File imageFile;

        public ImageShareData(String displayText, DBImageModel image, String size, File imageFile, String shareSubject) {
            super(displayText, AnalyticShareContentType.IMAGE, shareSubject, "");
            this.displayText = displayText;
            this.image = image;
            this.size = size;
            this.imageFile = imageFile;
        }
    }

    /**
     * The video file is a file already on the device; the click handler copies it before sharing.
     * shareText is empty, as for images.
     */
    public class VideoShareData extends BaseShareData {
        public File videoFile;
        public int icon;
        public DBVideoModel video;

        public VideoShareData(String displayText, DBVideoModel video, File videoFile, String shareSubject) {
            super(displayText, AnalyticShareContentType.VIDEO, shareSubject, "");
            this.videoFile = videoFile;
            this.icon = R.drawable.icon_video;
            this.video = video;
        }
    }

    /**
     * icon comes from the resource type's icon string when one exists, and is null otherwise.
     * defaultIcon is always set, whatever icon holds.
     */
    public class ResourceShareData extends BaseShareData {
        public Uri icon;
        public int defaultIcon;
        public DBResourceModel resource;

        public ResourceShareData(String displayText, DBResourceTypeModel resourceType, DBResourceModel resource, String shareSubject, String shareText) {
            super(displayText, AnalyticShareContentType.RESOURCE, shareSubject, shareText);
            if (resourceType != null && !TextUtils.isEmpty(resourceType.icon)) {
                this.icon = Uri.parse(resourceType.icon);
            } else {
                this.icon = null;
            }

            this.defaultIcon = R.drawable.icon_web_black;
            this.resource = resource;
        }

    }

    /**
     * Kind of content shared; the string value is what logEvent passes to analytics.
     */
    enum AnalyticShareContentType {
        PAGE("page"),
        IMAGE("image"),
        VIDEO("video"),
        RESOURCE("resource");

        private String type;

        AnalyticShareContentType(String type) {
            this.type = type;
        }
    }
    //endregion
}
