/*
 * Activity that lists downloadable online items of one category, named by the intent's "filter"
 * extra, inside a pull-to-refresh container. onCreate builds the view tree, picks an item layout
 * and grid column count per category (or a list for the theme categories), configures the shared
 * ImageLoader, then asks OnlineDownloader to query the server, with results handled by a
 * DownloadHandler on the main looper. createScrollItem builds the detail view for a single item,
 * editable only in user edit mode. onDestroy cancels outstanding fetch tasks, unregisters the
 * download receiver and destroys the ImageLoader.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Online;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

import garvetia.CompatHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import garvetia.StringCodec;
import garvetia.ThemeUtils;
import garvetia.ToolbarActivity;

public class Xtended_Online_Images extends ToolbarActivity {
    /**
     * Public and static, so it is shared by every instance and can be set from other classes;
     * onResume consumes it by recreating the activity once.
     */
    public static boolean recreatePending;
    /**
     * Static, so it refers to the upload FAB of the most recently created instance.
     */
    static FloatingActionButton uploadButton;
    /**
     * Decoded once, when the class is initialised.
     */
    static final String encodedSource = StringCodec.decode("YUhSMGNEb3ZMM2QzZHk1eWFXTm9iVzl1Wkc5MWF5NWpieTUxYXk5NGRHVnVaR1ZrTDA5T1RFbE9SUzg9");
    /**
     * Always this activity, set in onCreate and used as the Context for views and style lookups.
     */
    Context activity;
    OnlineFileAdapter adapter;
    /**
     * Category from the intent; it drives the layout switch in onCreate and is passed to the
     * receiver and the server query.
     */
    String filter;
    /**
     * Item layout picked per category in onCreate; it stays 0 for a category the switch does not
     * match.
     */
    int layoutResId;
    /**
     * Holds the list of running fetch tasks that onDestroy cancels.
     */
    OnlineDownloader loader;
    /**
     * Created in onCreate for the current filter and unregistered in onDestroy.
     */
    DownloadCompleteReceiver receiver;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        garvetia.ActivityHook.attach(this);
    }

    /**
     * Builds the whole screen in code: a CoordinatorLayout holding a SwipeRefreshLayout with
     * either the grid or, for theme categories, a list, plus an upload FAB. Steps run in order:
     * theme, views, category switch, content view, titles, image loader, and the server query
     * last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and any content, since window features cannot be
        // requested once content exists.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        // A positive result is a theme resource to apply; 0 or less keeps the current theme.
        int theme = ThemeUtils.applyThemeFor(this);
        if (theme > 0) {
            setTheme(theme);
            ThemeUtils.setupWindow(this);
        }
        setContentView(R.layout.base);
        // finish() does not return from onCreate, so without a connection the views are still
        // built and the query below still starts.
        if (!AppUtils.isNetworkConnected(this)) {
            OnlineSettingsFragment.showConnectionError(this);
            finish();
        }
        this.activity = this;
        CoordinatorLayout layout = new CoordinatorLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(-2, -1));
        layout.setFitsSystemWindows(true);
        SwipeRefreshLayout swiperefreshlayout = new SwipeRefreshLayout(this);
        swiperefreshlayout.setLayoutParams(new FrameLayout.LayoutParams(-2, -1));
        layout.addView(swiperefreshlayout);
        swiperefreshlayout.setColorSchemeColors(-65536, -16711936, -16776961);
        swiperefreshlayout.setOnRefreshListener(new ImageRefreshListener(this, swiperefreshlayout));
        GridView file_grid = new GridView(this);
        file_grid.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        // The same adapter backs the grid and the list; only whichever is left in the view tree
        // after the category switch is displayed.
        this.adapter = new OnlineFileAdapter(this);
        // Reads one theme attribute as a colour, Integer.MIN_VALUE when it is missing; the
        // TypedArray is recycled at once because it comes from a shared pool.
        TypedArray typedArray = obtainStyledAttributes(new int[]{16842801});
        int theme_background = typedArray.getColor(0, Integer.MIN_VALUE);
        typedArray.recycle();
        file_grid.setBackgroundColor(theme_background);
        file_grid.setAdapter(this.adapter);
        file_grid.setDrawingCacheEnabled(true);
        file_grid.setSmoothScrollbarEnabled(true);
        file_grid.setScrollingCacheEnabled(true);
        file_grid.setFastScrollEnabled(true);
        // The list sits inside two nested RelativeLayouts; the outer one replaces the grid only
        // for the theme categories.
        RelativeLayout masterListLayout = new RelativeLayout(this);
        masterListLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        RelativeLayout listLayout = new RelativeLayout(this);
        listLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        masterListLayout.addView(listLayout);
        ListView list = new ListView(this);
        list.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        listLayout.addView(list);
        list.setDrawSelectorOnTop(false);
        list.setBackgroundColor(theme_background);
        list.setFastScrollEnabled(true);
        list.setCacheColorHint(CompatHelper.getColor2(this, android.R.color.darker_gray));
        file_grid.setCacheColorHint(CompatHelper.getColor2(this, android.R.color.darker_gray));
        // RippleDrawable exists only from API 21, so older devices keep each view's default
        // selector.
        if (Build.VERSION.SDK_INT >= 21) {
            TypedArray typedArray2 = this.activity.obtainStyledAttributes(new int[]{16842801});
            theme_background = typedArray2.getColor(0, Integer.MIN_VALUE);
            typedArray2.recycle();
            // Ripple colour contrasts with the background: blackTint by default, whiteTint when
            // isDarkColor finds the background dark.
            int selectorColor = AppUtils.blackTint;
            if (AppUtils.isDarkColor(theme_background)) {
                selectorColor = AppUtils.whiteTint;
            }
            ColorStateList csl = ColorStateList.valueOf(selectorColor);
            // In a RippleDrawable the mask only limits where the ripple draws; its colour itself
            // is not shown.
            Drawable mask = new ColorDrawable(theme_background);
            RippleDrawable selector = new RippleDrawable(csl, null, mask);
            list.setSelector(selector);
            file_grid.setSelector(selector);
        }
        // Repeated after the selector is set, so both views draw their selector behind the items.
        list.setDrawSelectorOnTop(false);
        file_grid.setDrawSelectorOnTop(false);
        // The theme's listDivider drawable is read the same way and the array is recycled before
        // use.
        TypedArray ta = obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable divider = ta.getDrawable(0);
        ta.recycle();
        list.setDivider(divider);
        list.setAdapter(this.adapter);
        swiperefreshlayout.addView(file_grid);
        this.filter = getIntent().getStringExtra("filter");
        // Defaults for a category the switch does not match: 3 columns and title 0.
        int columns = 3;
        int title = 0;
        // Cases fall through so related categories share the same layout
        switch (this.filter) {
            // Worked fall-through: "Image Backgrounds" sets its own title, then enters the
            // Animated case for the 3-column layout and keeps that title because it is no longer
            // 0; "Animated Backgrounds" alone starts at 0 and gets the animated title.
            case "Image Backgrounds":
                title = R.string.torvevan_settings_xtended_online_downloads_backgrounds;
            case "Animated Backgrounds":
                this.layoutResId = R.layout.torvevan_online_3view;
                columns = 3;
                if (title == 0) {
                    title = R.string.torvevan_settings_xtended_online_downloads_anim_backgrounds;
                    break;
                }
                break;
            // Same pattern with 5 columns: "Statusbar Logos" keeps its own title, while "Operator
            // Logos" gets the operator title.
            case "Statusbar Logos":
                title = R.string.torvevan_settings_xtended_online_downloads_sblogos;
            case "Operator Logos":
                columns = 5;
                this.layoutResId = R.layout.torvevan_online_5view;
                if (title == 0) {
                    title = R.string.torvevan_settings_xtended_online_downloads_oplogos;
                    break;
                }
                break;
            // A four-step chain ending in the 1-column layout: "Navbar Images" sets its title and
            // skips every later title check; "Statusbar Images" enters two steps down, gets the
            // statusbar title and takes only the layout from "Softkey Themes".
            case "Navbar Images":
                title = R.string.torvevan_settings_xtended_online_downloads_navbars;
            case "Navigation Bar Images":
                if (title == 0) {
                    title = R.string.torvevan_settings_xtended_online_downloads_navigation;
                }
            case "Statusbar Images":
                if (title == 0) {
                    title = R.string.torvevan_settings_xtended_online_downloads_statusbar;
                }
            case "Softkey Themes":
                columns = 1;
                this.layoutResId = R.layout.torvevan_online_1view;
                if (title == 0) {
                    title = R.string.torvevan_settings_xtended_online_downloads_softkeys;
                    break;
                }
                break;
            // "Statusbar Themes" and "System Themes" swap the grid out for the list container, so
            // the column count set later only affects the detached grid.
            case "Statusbar Themes":
                title = R.string.torvevan_settings_xtended_online_downloads_sbthemes;
            case "System Themes":
                swiperefreshlayout.removeView(file_grid);
                swiperefreshlayout.addView(masterListLayout);
                this.layoutResId = R.layout.torvevan_online_apkview;
                if (title == 0) {
                    title = R.string.torvevan_settings_xtended_online_downloads_system;
                    break;
                }
                break;
            // An unknown filter requests finish(), but the code below still runs with the
            // defaults.
            default:
                finish();
                break;
        }
        // Replaces the base layout set earlier with the tree built above.
        setContentView(layout);
        uploadButton = AppUtils.createAddFab(this);
        layout.addView(uploadButton);
        uploadButton.setImageResource(R.drawable.torvevan_settings_fab_upload);
        // Applied after the switch so the category's count is used, for example 5 for "Operator
        // Logos".
        file_grid.setNumColumns(columns);
        getActionBarCompat().setTitle(title);
        getActionBarCompat().setSubtitle(R.string.torvevan_settings_xtended_online_downloads_select);
        // Configuration for the ImageLoader singleton that every instance shares.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this.activity);
        config.threadPoolSize(3);
        // One decoded size per image is kept in memory, held through weak references so the
        // collector can reclaim bitmaps under pressure.
        config.denyCacheImageMultipleSizesInMemory();
        config.memoryCache(new WeakMemoryCache());
        // 104857600 bytes is 100 × 1024 × 1024, together with a limit of 5000 files.
        config.diskCacheSize(104857600);
        config.diskCacheFileCount(5000);
        // Images are kept at up to 200 by 200 in memory and on disk; null means no extra
        // processing before a disk save.
        config.memoryCacheExtraOptions(200, 200);
        config.diskCacheExtraOptions(200, 200, null);
        // Disk cache files live in the ".xcache" folder under the directory AppUtils.getXtendedDir
        // resolves.
        config.diskCache(new UnlimitedDiskCache(new File(AppUtils.getXtendedDir(".xcache"))));
        // Loads run on three threads and start in the order they are queued.
        config.tasksProcessingOrder(QueueProcessingType.FIFO);
        // The ImageLoader takes one configuration until destroy() is called; onDestroy calls it so
        // the next onCreate can configure it again.
        ImageLoader.getInstance().init(config.build());
        // Each screen starts with an empty memory cache.
        ImageLoader.getInstance().clearMemoryCache();
        // Both flags are false, so loading carries on while the grid scrolls or flings.
        file_grid.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
        this.receiver = new DownloadCompleteReceiver(this, this.filter);
        // The handler runs on the main looper and receives the refresh layout, so server results
        // are handled on the UI thread.
        this.loader = new OnlineDownloader(this, new DownloadHandler(this, getMainLooper(), swiperefreshlayout));
        // Starts the listing for the current filter once the screen and loader exist.
        this.loader.queryServer("&list=", this.filter, null, true);
    }

    /**
     * Builds the detail view for one item: the icon sized width by height with padding, then
     * labelled sections for name, author with a link button, size and description, stacked
     * vertically inside the ScrollView that is returned. A section is added when its value is
     * non-null or edit mode is on; size needs a value and is always read-only. One
     * InfoTextWatcher, given file and margin, listens to every field.
     */
    final View createScrollItem(String file, Drawable icon, String name, String author, String url, String description, String size, int height, int width, int margin) {
        ScrollView view = new ScrollView(this.activity);
        view.setOverScrollMode(1);
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        LinearLayoutCompat scrollView = new LinearLayoutCompat(this.activity);
        scrollView.setLayoutParams(new LinearLayoutCompat.LayoutParams(-1, -1));
        view.addView(scrollView);
        // Background colour from the same theme attribute onCreate reads, with the array recycled
        // right away.
        TypedArray typedArray = this.activity.obtainStyledAttributes(new int[]{16842801});
        int theme_background = typedArray.getColor(0, Integer.MIN_VALUE);
        typedArray.recycle();
        scrollView.setBackgroundColor(theme_background);
        scrollView.setOrientation(1);
        android.support.v7.widget.AppCompatImageView imageView = new android.support.v7.widget.AppCompatImageView(this.activity);
        scrollView.addView(imageView);
        // 8 converted to pixels through the display metrics; it is also reused as the donate
        // button's side margins.
        int padding = (int) TypedValue.applyDimension(1, 8.0f, getResources().getDisplayMetrics());
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setImageDrawable(icon);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayoutCompat.LayoutParams param1 = new LinearLayoutCompat.LayoutParams(width, height);
        param1.gravity = 17;
        imageView.setLayoutParams(param1);
        imageView.setFocusableInTouchMode(true);
        // Fields are only editable in user edit mode
        boolean editable = Prefs.getOnlinePrefs(this.activity).getBoolean("user_edit", false) && Online.restartPending;
        android.support.v7.widget.AppCompatEditText title = new android.support.v7.widget.AppCompatEditText(this.activity);
        android.support.v7.widget.AppCompatEditText dev = new android.support.v7.widget.AppCompatEditText(this.activity);
        android.support.v7.widget.AppCompatEditText downloads = new android.support.v7.widget.AppCompatEditText(this.activity);
        android.support.v7.widget.AppCompatEditText info = new android.support.v7.widget.AppCompatEditText(this.activity);
        // theme_background is reused here for a second theme colour, which becomes the text colour
        // of all four fields.
        TypedArray typedArray2 = this.activity.obtainStyledAttributes(new int[]{16842806});
        theme_background = typedArray2.getColor(0, Integer.MIN_VALUE);
        typedArray2.recycle();
        title.setTextColor(theme_background);
        dev.setTextColor(theme_background);
        downloads.setTextColor(theme_background);
        info.setTextColor(theme_background);
        InfoTextWatcher textWatcher = new InfoTextWatcher(this, title, dev, downloads, info, file, margin);
        TypedArray typedArray3 = this.activity.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        int accentColor = typedArray3.getColor(0, Integer.MIN_VALUE);
        typedArray3.recycle();
        // Each section adds an accent-coloured header and then its field; for example, with name
        // null and edit mode on, an empty title field is shown for input.
        if (name != null || editable) {
            android.support.v7.widget.AppCompatTextView header = new android.support.v7.widget.AppCompatTextView(this.activity, null, android.R.attr.listSeparatorTextViewStyle);
            header.setText(R.string.torvevan_settings_xtended_online_name);
            header.setTextColor(accentColor);
            scrollView.addView(header);
            scrollView.addView(title);
            title.setText(name);
            title.addTextChangedListener(textWatcher);
            // Turning off focus, cursor, selection and long-press makes the EditText show its text
            // without taking input.
            if (!editable) {
                title.setTextIsSelectable(false);
                title.setLongClickable(false);
                title.setCursorVisible(false);
                title.setFocusable(false);
            }
        }
        if (author != null || editable) {
            android.support.v7.widget.AppCompatTextView header2 = new android.support.v7.widget.AppCompatTextView(this.activity, null, android.R.attr.listSeparatorTextViewStyle);
            header2.setText(R.string.torvevan_settings_xtended_online_author);
            header2.setTextColor(accentColor);
            scrollView.addView(header2);
            // A RelativeLayout lets the author field and the optional link button share one row.
            RelativeLayout relativeLayout = new RelativeLayout(this.activity);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
            scrollView.addView(relativeLayout);
            relativeLayout.addView(dev);
            RelativeLayout.LayoutParams param12 = new RelativeLayout.LayoutParams(-1, -2);
            param12.addRule(9);
            param12.addRule(15);
            dev.setLayoutParams(param12);
            if (author == null) {
                // Fall back to the stored user name
                String[] split = Prefs.getOnlinePrefs(this.activity).getString("user", "").split("=");
                author = split.length > 1 ? split[1] : split[0];
            }
            dev.setText(author);
            dev.addTextChangedListener(textWatcher);
            if (!editable) {
                dev.setTextIsSelectable(false);
                dev.setLongClickable(false);
                dev.setCursorVisible(false);
                dev.setFocusable(false);
            }
            // The link button appears whenever a url exists or edit mode is on, and a click goes
            // to UrlClickListener with that url.
            if (url != null || editable) {
                android.support.v7.widget.AppCompatImageButton btnDonate = new android.support.v7.widget.AppCompatImageButton(this.activity);
                relativeLayout.addView(btnDonate);
                btnDonate.setImageResource(R.drawable.torvevan_settings_about_donate);
                btnDonate.setScaleType(ImageView.ScaleType.FIT_CENTER);
                btnDonate.setPaddingRelative(0, 0, 0, 0);
                // The button is 35 converted through the display metrics on each side.
                int actionButtonSize = (int) TypedValue.applyDimension(1, 35.0f, getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(actionButtonSize, actionButtonSize);
                param2.addRule(11);
                param2.addRule(15);
                param2.setMargins(padding, 0, padding, 0);
                btnDonate.setLayoutParams(param2);
                // Needs an id because the author field's layout rule below refers to the button by
                // it.
                btnDonate.setId(453);
                // dev's existing params are changed and set again so the new rule, anchored on the
                // button id, takes effect.
                RelativeLayout.LayoutParams editParams2 = (RelativeLayout.LayoutParams) dev.getLayoutParams();
                editParams2.addRule(0, btnDonate.getId());
                dev.setLayoutParams(editParams2);
                btnDonate.setOnClickListener(new UrlClickListener(this, url));
                // Only in edit mode is the link itself shown, in the downloads field, where it can
                // be changed.
                if (editable) {
                    android.support.v7.widget.AppCompatTextView header3 = new android.support.v7.widget.AppCompatTextView(this.activity, null, android.R.attr.listSeparatorTextViewStyle);
                    header3.setText(R.string.torvevan_settings_xtended_online_donation);
                    header3.setTextColor(accentColor);
                    scrollView.addView(header3);
                    scrollView.addView(downloads);
                    downloads.setText(url);
                    downloads.addTextChangedListener(textWatcher);
                }
            }
        }
        // Unlike the other sections, size is shown only when non-null and stays read-only even in
        // edit mode.
        if (size != null) {
            android.support.v7.widget.AppCompatTextView header4 = new android.support.v7.widget.AppCompatTextView(this.activity, null, android.R.attr.listSeparatorTextViewStyle);
            header4.setText(R.string.torvevan_settings_xtended_online_filesize);
            header4.setTextColor(accentColor);
            scrollView.addView(header4);
            EditText textView = new android.support.v7.widget.AppCompatEditText(this.activity);
            scrollView.addView(textView);
            textView.setText(size);
            textView.addTextChangedListener(textWatcher);
            textView.setTextIsSelectable(false);
            textView.setLongClickable(false);
            textView.setCursorVisible(false);
            textView.setFocusable(false);
        }
        // Description follows the same non-null or edit-mode rule as name.
        if (description != null || editable) {
            android.support.v7.widget.AppCompatTextView header5 = new android.support.v7.widget.AppCompatTextView(this.activity, null, android.R.attr.listSeparatorTextViewStyle);
            header5.setText(R.string.torvevan_settings_xtended_online_description);
            header5.setTextColor(accentColor);
            scrollView.addView(header5);
            scrollView.addView(info);
            info.setText(description);
            info.addTextChangedListener(textWatcher);
            if (!editable) {
                info.setTextIsSelectable(false);
                info.setLongClickable(false);
                info.setCursorVisible(false);
                info.setFocusable(false);
            }
        }
        return view;
    }

    /**
     * Stops work tied to this screen: it cancels and forgets every running fetch task, unregisters
     * the download receiver and destroys the shared ImageLoader. IllegalArgumentException, which
     * unregisterReceiver throws for a receiver that is not registered, is caught so
     * super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            // cancel(true) may interrupt a running task; clearing the list afterwards drops the
            // references to the cancelled tasks.
            if (this.loader.fetchTasks != null && !this.loader.fetchTasks.isEmpty()) {
                for (AsyncTask task : (ArrayList<AsyncTask>) this.loader.fetchTasks) {
                    task.cancel(true);
                }
                this.loader.fetchTasks.clear();
            }
            this.activity.unregisterReceiver(this.receiver);
            ImageLoader.getInstance().destroy();
        } catch (IllegalArgumentException e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Cleared before recreate() so the new instance's onResume does not recreate it again.
        if (recreatePending) {
            recreatePending = false;
            recreate();
        }
        View.inflate(this, R.layout.base, null);
        super.onResume();
    }
}
