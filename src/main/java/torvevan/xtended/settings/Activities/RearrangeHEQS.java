package torvevan.xtended.settings.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.support.design.widget.CoordinatorLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.LicenseChecker;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

import garvetia.ActivityHook;
import garvetia.CompatHelper;
import garvetia.DragSortController;
import garvetia.DragSortListView;
import garvetia.DrawableHelper2;
import garvetia.ThemeUtils;
import garvetia.ToolbarActivity;

/**
 * Screen for reordering the header quick settings tiles and choosing which are shown. The order
 * is saved, ';'-joined, under torvevan_settings_statusbar_heqs_order (checked tiles) and
 * torvevan_settings_statusbar_heqs_order_all (every tile), which the header tile bar reads.
 */
public class RearrangeHEQS extends ToolbarActivity {

    RearrangeHeqsAdapter adapter;
    Context context;

    /**
     * Looks a drawable up by name in this package. Unknown names, or a failed load, give the app
     * icon, so the adapter always gets a bitmap to scale.
     */
    Drawable loadIconDrawable(String name) {
        try {
            Resources res = getResources();
            int resId = res.getIdentifier(name, "drawable", "torvevan.xtended.settings");
            if (resId > 1) {
                return DrawableHelper2.loadDrawable(res, resId, null);
            }
        } catch (Exception e) {
        }
        return CompatHelper.getDrawable2(this, R.drawable.torvevan_xtended_icon);
    }

    /**
     * Drops key from the parallel arrays {keys, labels, icons}; they are returned unchanged when
     * the key is not there.
     */
    private static String[][] removeTile(String[][] tiles, String key) {
        int index = -1;
        for (int i = 0; i < tiles[0].length; i++) {
            if (tiles[0][i].equals(key)) {
                index = i;
            }
        }
        if (index == -1) {
            return tiles;
        }
        String[][] result = new String[3][tiles[0].length - 1];
        for (int i = 0, j = 0; i < tiles[0].length; i++) {
            if (i != index) {
                result[0][j] = tiles[0][i];
                result[1][j] = tiles[1][i];
                result[2][j] = tiles[2][i];
                j++;
            }
        }
        return result;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityHook.attach(this);
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before super.onCreate and before any content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A positive result is a theme resource to apply. Zero or less keeps the current theme.
        int theme = ThemeUtils.applyThemeFor(this);
        if (theme > 0) {
            setTheme(theme);
            ThemeUtils.setupWindow(this);
        }
        // The base layout comes first so the action bar exists; the layout built below replaces it.
        setContentView(R.layout.base);

        context = this;

        getSupportActionBar().setIcon(R.drawable.torvevan_settings_statusbar_rearrange);
        getSupportActionBar().setTitle(R.string.torvevan_settings_statusbar_rearrange);

        CoordinatorLayout coordinatorLayout = new CoordinatorLayout(this);
        coordinatorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coordinatorLayout.setFitsSystemWindows(true);

        RelativeLayout layoutList = new RelativeLayout(this);
        layoutList.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        // Integer.MIN_VALUE is the fallback when the theme defines no background colour.
        int backgroundColor = a.getColor(0, Integer.MIN_VALUE);
        a.recycle();

        // Drag-sort list, laid out above the button bar (id 546)
        DragSortListView listView = new DragSortListView(this, null);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        listParams.addRule(RelativeLayout.ABOVE, 546);
        listView.setLayoutParams(listParams);
        // Only touches on a row's drag handle start a drag.
        DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.torvevan_rearrange_drag_button);
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setBackgroundColor(backgroundColor);
        listView.setCacheColorHint(CompatHelper.getColor2(this, android.R.color.darker_gray));
        layoutList.addView(listView);

        // Bottom bar, 60dp tall, with OK left of a zero-width centre view and Cancel right of it
        RelativeLayout layoutButtons = new RelativeLayout(this);
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutButtons.setId(546);
        layoutButtons.setGravity(Gravity.CENTER);
        layoutButtons.setLayoutParams(barParams);
        layoutButtons.setBackgroundColor(backgroundColor);
        layoutList.addView(layoutButtons);

        View divider = new View(this);
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        divider.setId(35453);
        divider.setLayoutParams(dividerParams);
        layoutButtons.addView(divider);

        Button ok = new Button(this);
        RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        okParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        okParams.addRule(RelativeLayout.LEFT_OF, divider.getId());
        ok.setLayoutParams(okParams);
        layoutButtons.addView(ok);

        Button cancel = new Button(this);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelParams.addRule(RelativeLayout.RIGHT_OF, divider.getId());
        cancel.setLayoutParams(cancelParams);
        layoutButtons.addView(cancel);

        coordinatorLayout.addView(layoutList);
        setContentView(coordinatorLayout);

        ok.setText(android.R.string.ok);
        cancel.setText(android.R.string.cancel);
        adapter = new RearrangeHeqsAdapter(this);

        TypedArray b = obtainStyledAttributes(new int[]{R.attr.colorAccent});
        int accent = b.getColor(0, Integer.MIN_VALUE);
        b.recycle();
        ok.setTextColor(accent);
        cancel.setTextColor(accent);

        cancel.setOnClickListener(new HeqsCancelListener(this));
        ok.setOnClickListener(new HeqsSaveListener(this));

        // Keys, labels and icons are parallel: entry i of each is the same tile. The keys are the
        // tile ids of the header tile bar, listed in its default order.
        String[] keys = new String[]{
                "User", "Xtended", "Online", "SoundEnhancer", "Profile", "TimeOut", "Brightness",
                "Rotation", "Airplane", "Wifi", "MobileNetwork", "Ringtone", "MediaOutput", "HotSpot",
                "AutoSync", "Bluetooth", "GPS", "Glove", "Wificall", "Font", "AutoAnswer", "Flashlight",
                "Superuser", "FingerPrint", "DataUsage", "DND", "Screenshot", "SilentMode",
                "VibrationMode", "Reboot", "Settings", "Xposed", "TaskManager", "PowerSaver", "PSaverEx",
                "NFC", "NetworkMode", "Adb"
        };

        String[] labels = new String[]{
                getString(R.string.torvevan_settings_qs_user),
                getString(R.string.torvevan_settings_qs_xtended),
                getString(R.string.torvevan_settings_qs_xonline),
                getString(R.string.torvevan_settings_qs_xsound),
                getString(R.string.torvevan_settings_qs_profile),
                getString(R.string.torvevan_settings_qs_timeout),
                getString(R.string.torvevan_settings_qs_auto_brightness),
                getString(R.string.torvevan_settings_qs_rotation),
                getString(R.string.torvevan_settings_qs_airplane),
                getString(R.string.torvevan_settings_qs_wifi),
                getString(R.string.torvevan_settings_qs_mobile),
                getString(R.string.torvevan_settings_qs_ringtone),
                getString(R.string.torvevan_settings_qs_mediaout),
                getString(R.string.torvevan_settings_qs_hotspot),
                getString(R.string.torvevan_settings_qs_sync),
                getString(R.string.torvevan_settings_qs_bluetooth),
                getString(R.string.torvevan_settings_qs_gps),
                getString(R.string.torvevan_settings_qs_glove),
                getString(R.string.torvevan_settings_qs_wificall),
                getString(R.string.torvevan_settings_qs_font),
                getString(R.string.torvevan_settings_qs_autoans),
                getString(R.string.torvevan_settings_qs_flashlight),
                getString(R.string.torvevan_settings_qs_superuser),
                getString(R.string.torvevan_settings_qs_fingerprint),
                getString(R.string.torvevan_settings_qs_datausage),
                getString(R.string.torvevan_settings_qs_dnd),
                getString(R.string.torvevan_settings_qs_screenshot),
                getString(R.string.torvevan_settings_qs_silent),
                getString(R.string.torvevan_settings_qs_vibrate),
                getString(R.string.torvevan_settings_qs_reboot),
                getString(R.string.torvevan_settings_qs_settings),
                getString(R.string.torvevan_settings_qs_xposed),
                getString(R.string.torvevan_settings_qs_taskmanager),
                getString(R.string.torvevan_settings_qs_psaver),
                getString(R.string.torvevan_settings_qs_psaverex),
                getString(R.string.torvevan_settings_qs_nfc),
                getString(R.string.torvevan_settings_qs_network),
                getString(R.string.torvevan_settings_qs_adb)
        };

        String[] icons;
        if (Prefs.getSettingsPrefs(context).getBoolean("torvevan_settings_statusbar_heqs_colour_icons", true)) {
            // Coloured icons, as the tiles show them when active
            icons = new String[]{
                    "torvevan_xtended_people_dark",
                    "torvevan_xtended_icon",
                    "torvevan_settings_statusbar_listqs_xtended_online",
                    "torvevan_settings_statusbar_listqs_xtended_sound_on",
                    "torvevan_settings_statusbar_listqs_settings_type",
                    "torvevan_settings_statusbar_listqs_timeout_on",
                    "torvevan_settings_statusbar_listqs_brightness_auto",
                    "torvevan_settings_statusbar_listqs_rotation_on",
                    "torvevan_xtended_airplane_on",
                    "torvevan_settings_statusbar_listqs_wifi_on",
                    "torvevan_xtended_mobile_on",
                    "torvevan_settings_statusbar_listqs_ringtone",
                    "torvevan_xtended_media_output",
                    "torvevan_settings_statusbar_listqs_hotspot_on",
                    "torvevan_settings_statusbar_listqs_sync_on",
                    "torvevan_settings_statusbar_listqs_bluetooth_on",
                    "torvevan_settings_statusbar_listqs_gps_on",
                    "torvevan_settings_statusbar_listqs_glove",
                    "torvevan_settings_statusbar_listqs_wificall_on",
                    "torvevan_settings_statusbar_listqs_font",
                    "torvevan_settings_statusbar_listqs_autoanswer_on",
                    "torvevan_xtended_flashlight_on",
                    "torvevan_settings_statusbar_listqs_superuser",
                    "torvevan_settings_statusbar_listqs_fingerprint",
                    "torvevan_settings_statusbar_listqs_data_usage",
                    "torvevan_settings_statusbar_listqs_dnd_on",
                    "torvevan_settings_statusbar_listqs_screenshot",
                    "torvevan_settings_statusbar_listqs_silent_on",
                    "torvevan_settings_statusbar_listqs_vibrate_on",
                    "torvevan_xtended_reboot",
                    "torvevan_settings_statusbar_listqs_settings",
                    "torvevan_xtended_xposed",
                    "torvevan_xtended_taskmanager",
                    "torvevan_xtended_powersaver_on",
                    "torvevan_xtended_powersaverex",
                    "torvevan_settings_statusbar_listqs_nfc_on",
                    "torvevan_settings_statusbar_listqs_networkmode_on",
                    "torvevan_settings_statusbar_listqs_adb_on"
            };
        } else {
            // Plain icons: the light set on a dark background, the dark set on a light one
            String suffix = AppUtils.isDarkColor(backgroundColor) ? "_light" : "_dark";
            String[] plain = new String[]{
                    "torvevan_xtended_people", "torvevan_xtended", "torvevan_xtended_online",
                    "torvevan_xtended_sound", "torvevan_xtended_speaker_on", "torvevan_xtended_timeout",
                    "torvevan_xtended_brightness_auto", "torvevan_xtended_auto_rotate",
                    "torvevan_xtended_airplane", "torvevan_xtended_wifi", "torvevan_xtended_mobile_data",
                    "torvevan_xtended_ringtone", "torvevan_xtended_media_output",
                    "torvevan_xtended_wifi_router", "torvevan_xtended_sync", "torvevan_xtended_bluetooth",
                    "torvevan_xtended_gps", "torvevan_xtended_glove", "torvevan_xtended_wificall",
                    "torvevan_xtended_font", "torvevan_xtended_answer", "torvevan_xtended_flashlight",
                    "torvevan_xtended_superuser", "torvevan_xtended_fingerprint",
                    "torvevan_xtended_usage_monitor", "torvevan_xtended_dnd",
                    "torvevan_xtended_screenshot", "torvevan_xtended_silent", "torvevan_xtended_vibrate",
                    "torvevan_xtended_reboot", "torvevan_xtended_settings", "torvevan_xtended_xposed",
                    "torvevan_xtended_taskmanager", "torvevan_xtended_powersaver",
                    "torvevan_xtended_powersaverex", "torvevan_xtended_nfc",
                    "torvevan_xtended_networkmode", "torvevan_xtended_adb"
            };
            icons = new String[plain.length];
            for (int i = 0; i < plain.length; i++) {
                icons[i] = plain[i] + suffix;
            }
        }

        // The same tiles the header tile bar leaves out on this device are left out here
        String[][] tiles = new String[][]{keys, labels, icons};
        if (!LicenseChecker.hasFingerprint()) {
            tiles = removeTile(tiles, "FingerPrint");
        }
        if (!LicenseChecker.hasNfc(context)) {
            tiles = removeTile(tiles, "NFC");
        }
        if (!AppUtils.isPackageInstalled(context, "eu.chainfire.supersu")
                && !AppUtils.isPackageInstalled(context, "com.koushikdutta.superuser")
                && !AppUtils.isPackageInstalled(context, "com.noshufou.android.su")) {
            tiles = removeTile(tiles, "Superuser");
        }
        if (!AppUtils.isPackageInstalled(context, "de.robv.android.xposed.installer")) {
            tiles = removeTile(tiles, "Xposed");
        }
        if (!AppUtils.isPackageInstalled(context, "com.htc.taskmanager")) {
            tiles = removeTile(tiles, "TaskManager");
        }
        if (!AppUtils.isPackageInstalled(context, "com.htc.htcpowermanager")) {
            tiles = removeTile(tiles, "PowerSaver");
        }
        if (!AppUtils.isPackageInstalled(context, "com.htc.widget.ringtone")) {
            tiles = removeTile(tiles, "Ringtone");
        }
        if (!AppUtils.isPackageInstalled(context, "com.htc.usage")) {
            tiles = removeTile(tiles, "DataUsage");
        }
        if (!AppUtils.isPackageInstalled(context, "com.htc.powersavinglauncher")) {
            tiles = removeTile(tiles, "PSaverEx");
        }
        // DND stays if either the vendor screen or the standard zen mode screen resolves.
        if (new Intent("com.htc.settings.DND_SETTINGS").resolveActivityInfo(getPackageManager(), 0) == null
                && new Intent("android.settings.ZEN_MODE_SETTINGS").resolveActivityInfo(getPackageManager(), 0) == null) {
            tiles = removeTile(tiles, "DND");
        }
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) || !AppUtils.isHtcDevice()) {
            tiles = removeTile(tiles, "Flashlight");
        }
        if (!AppUtils.isSprintDevice()) {
            tiles = removeTile(tiles, "Wificall");
        }
        // hasGloveMode is not public API; any failure leaves the glove tile out.
        boolean hasGloveMode = false;
        try {
            InputManager im = (InputManager) getSystemService(Context.INPUT_SERVICE);
            hasGloveMode = (Boolean) im.getClass().getMethod("hasGloveMode").invoke(im);
        } catch (Throwable t) {
        }
        if (!hasGloveMode) {
            tiles = removeTile(tiles, "Glove");
        }
        // The user tile needs a working user service.
        try {
            UserManager um = (UserManager) getSystemService(Context.USER_SERVICE);
            um.getUserCount();
        } catch (Throwable t) {
            tiles = removeTile(tiles, "User");
        }
        keys = tiles[0];
        labels = tiles[1];
        icons = tiles[2];

        String enabled = Prefs.getSettingsPrefs(context).getString("torvevan_settings_statusbar_heqs_order", "");
        String all = Prefs.getSettingsPrefs(context).getString("torvevan_settings_statusbar_heqs_order_all", "");

        // On first run every tile left is saved as both the full order and the shown set.
        if (all.equals("")) {
            all = keys[0];
            for (int i = 1; i < keys.length; i++) {
                all += ";" + keys[i];
            }
            Prefs.getSettingsPrefs(context).edit().putString("torvevan_settings_statusbar_heqs_order_all", all).commit();
            Prefs.getSettingsPrefs(context).edit().putString("torvevan_settings_statusbar_heqs_order", all).commit();
            enabled = all;
        }
        // An empty shown set falls back to the full order, so every tile is shown.
        if (enabled == null || enabled.equals("")) {
            enabled = all;
        }

        // Tiles missing from the saved order, such as ones new on this device, go at the end.
        for (String key : keys) {
            if (!all.contains(key + ";") || !all.contains(";" + key)) {
                all += ";" + key;
            }
        }

        // Rows follow the saved order; each key once, and keys not offered here get no row.
        String done = "";
        for (String key : all.trim().split(";")) {
            if ((done + " ").contains(" " + key + " ")) {
                continue;
            }
            done += " " + key;

            int index = -1;
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].equals(key)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                adapter.addItem(labels[index], icons[index], (";" + enabled + ";").contains(";" + key + ";"), key);
            }
        }

        // Ripple selector, white on a dark background and black on a light one
        if (Build.VERSION.SDK_INT >= 21) {
            int rippleColor = AppUtils.isDarkColor(backgroundColor) ? AppUtils.whiteTint : AppUtils.blackTint;
            listView.setSelector(new RippleDrawable(ColorStateList.valueOf(rippleColor), null, new ColorDrawable(backgroundColor)));
        }
        listView.setDrawSelectorOnTop(false);

        b = obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable listDivider = b.getDrawable(0);
        b.recycle();
        listView.setDivider(listDivider);

        listView.setAdapter(adapter);
        // Drops reorder the adapter; nothing is saved until OK.
        listView.setDropListener(new HeqsMoveListener(this));
        adapter.notifyDataSetChanged();
    }
}
