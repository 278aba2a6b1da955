/*
 * Builds a screen where the user reorders and toggles status-bar quick-settings tiles in a
 * drag-sortable list, with OK and Cancel buttons below it. onCreate lays out the views in code and
 * starts from three index-aligned arrays of tile labels, preference keys and icon names. It drops
 * entries whose feature, package or service is absent on the device, then merges the rest with two
 * semicolon-joined orders kept in the settings preferences: one for every tile and one for the
 * enabled tiles. The tiles are fed to TileAdapter in that order, and saving, cancelling and drops
 * go to TileSaveListener, TileDoneListener and TileMoveListener, each built with this activity. A
 * static flag lets onResume rebuild the whole screen.
 */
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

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

public class RearrangeTile extends ToolbarActivity {
    /**
     * Static, so one value is shared by every instance of this activity. onResume reads it, clears
     * it and recreates the activity, so onCreate runs again with fresh theme, filtering and saved
     * orders. Clearing it before recreate keeps the next onResume from recreating again.
     */
    public static boolean recreateRequested = false;
    /**
     * Set to this activity in onCreate and then used for the package, feature, service and
     * preference lookups that follow; it is null until onCreate runs.
     */
    Context context;
    /**
     * Created in onCreate before any tile is added, filled in saved order by the merge loop, and
     * only then attached to the list.
     */
    TileAdapter adapter;

    /**
     * Turns a drawable resource name, such as an entry of the Icons arrays, into a Drawable from
     * this app's package. getIdentifier returns 0 for an unknown name; only ids above 1 are
     * loaded. Both that case and any exception from the lookup or load fall through to the app's
     * own icon, so a bad name gives the app icon instead of an error.
     */
    Drawable loadDrawable(String name) {
        try {
            Resources res = getResources();
            int resId = res.getIdentifier(name, "drawable",
                    "torvevan.xtended.settings");
            if (resId > 1) {
                return DrawableHelper2.loadDrawable(res, resId, null);
            }
        } catch (Exception ignored) {
        }
        return CompatHelper.getDrawable2(this, R.drawable.torvevan_xtended_icon);
    }

    /**
     * The superclass attaches the base context first, so ActivityHook.attach runs once that
     * context is in place.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityHook.attach(this);
    }

    @Override
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, which is why this
        // comes before super.onCreate and both setContentView calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // ThemeUtils picks a theme resource for this activity, and only a positive id is applied.
        // It is applied before setContentView so the views built below, and the styled attributes
        // read for colours and dividers, use the chosen theme.
        int theme = ThemeUtils.applyThemeFor(this);
        if (theme > 0) {
            setTheme(theme);
            ThemeUtils.setupWindow(this);
        }
        setContentView(R.layout.base);

        context = this;

        // Icon and title go on the compat action bar that ToolbarActivity supplies.
        getActionBarCompat().setIcon(R.drawable.torvevan_settings_statusbar_rearrange);
        getActionBarCompat().setTitle(R.string.torvevan_settings_statusbar_rearrange);

        // Root container of the code-built layout; fitting system windows pads the content so it
        // is not drawn under the system bars.
        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        layout.setFitsSystemWindows(true);

        RelativeLayout wrapper = new RelativeLayout(this);
        wrapper.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The theme's background colour paints both the list and the button bar. Integer.MIN_VALUE
        // is the fallback if the attribute is missing. The TypedArray is recycled as soon as the
        // value is read.
        final TypedArray ta = obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        final int color = ta.getColor(0, Integer.MIN_VALUE);
        ta.recycle();

        // The list fills the wrapper, but its ABOVE rule names id 546, which the button bar gets
        // further down, so the list ends where the bar starts. RelativeLayout resolves rules at
        // layout time, so the id can be set after the rule is added.
        DragSortListView lv = new DragSortListView(this, null);
        RelativeLayout.LayoutParams lvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lvParams.addRule(RelativeLayout.ABOVE, 546);
        lv.setLayoutParams(lvParams);

        // A single controller acts as both the float-view manager and the touch listener, so the
        // object that sees a touch on the drag-handle view is also the one that supplies the view
        // floating during the drag. Rows need a view with this handle id for a drag to start from
        // it.
        DragSortController controller = new DragSortController(lv);
        controller.setDragHandleId(R.id.torvevan_rearrange_drag_button);
        lv.setFloatViewManager(controller);
        lv.setOnTouchListener(controller);
        lv.setBackgroundColor(color);
        // Gray cache colour hint for the list while it scrolls, set apart from the themed
        // background just above.
        lv.setCacheColorHint(CompatHelper.getColor2(this, android.R.color.darker_gray));

        wrapper.addView(lv);

        RelativeLayout buttonWrapper = new RelativeLayout(this);
        // Bar height is 60 dp turned into pixels with the display density; at density 2.0 that is
        // 120 px, and the int cast drops any fraction.
        int marginHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams buttonWrapperParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, marginHeight);
        // Pinned to the bottom and stretched from the left edge to the right edge, so the bar is
        // always full width under the list.
        buttonWrapperParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonWrapperParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonWrapperParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // This is the id the list's ABOVE rule points at. Changing one without the other lets the
        // list run under the buttons.
        buttonWrapper.setId(546);
        buttonWrapper.setGravity(Gravity.CENTER);
        buttonWrapper.setLayoutParams(buttonWrapperParams);
        buttonWrapper.setBackgroundColor(color);

        wrapper.addView(buttonWrapper);

        // A zero-width view centred horizontally splits the bar in two. OK fills from the left
        // edge up to it and Cancel from it to the right edge, so each button gets half the width.
        View v = new View(this);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        v.setId(35453);
        v.setLayoutParams(viewParams);
        buttonWrapper.addView(v);

        Button okBtn = new Button(this);
        RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        okParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // LEFT_OF needs the spacer's id, so setId on the spacer must come before this rule is
        // built.
        okParams.addRule(RelativeLayout.LEFT_OF, v.getId());
        okBtn.setLayoutParams(okParams);
        buttonWrapper.addView(okBtn);

        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelParams.addRule(RelativeLayout.RIGHT_OF, v.getId());

        Button cancelBtn = new Button(this);
        cancelBtn.setLayoutParams(cancelParams);
        buttonWrapper.addView(cancelBtn);

        layout.addView(wrapper);


        // Replaces the base layout set earlier with the code-built tree, so only the views created
        // here are shown.
        setContentView(layout);

        okBtn.setText(android.R.string.ok);
        adapter = new TileAdapter(this);
        cancelBtn.setText(android.R.string.cancel);

        // The theme's colorAccent tints both button labels; Integer.MIN_VALUE is used if the theme
        // does not define it.
        final TypedArray styledAttributes2 = obtainStyledAttributes(new int[]{R.attr.colorAccent});
        int accentColor = styledAttributes2.getColor(0, Integer.MIN_VALUE);
        styledAttributes2.recycle();
        okBtn.setTextColor(accentColor);
        cancelBtn.setTextColor(accentColor);
        // Cancel goes to TileDoneListener and OK to TileSaveListener, each built with this
        // activity.
        cancelBtn.setOnClickListener(new TileDoneListener(this));
        okBtn.setOnClickListener(new TileSaveListener(this));

        // Labels, Keys and Icons are parallel: entry i in each describes the same tile. Each
        // removal below deletes the same index from all three, so they stay aligned. Adding a tile
        // means adding it at the same position in all four lists, the light icon list included.
        String[] Labels = new String[]{
                getString(R.string.torvevan_settings_qs_user),
                getString(R.string.torvevan_settings_qs_xtended),
                getString(R.string.torvevan_settings_qs_xonline),
                getString(R.string.torvevan_settings_qs_xsound),
                getString(R.string.torvevan_settings_qs_brightness),
                getString(R.string.torvevan_settings_qs_settings),
                getString(R.string.torvevan_settings_qs_wifi),
                getString(R.string.torvevan_settings_qs_bluetooth),
                getString(R.string.torvevan_settings_qs_airplane),
                getString(R.string.torvevan_settings_qs_psaver),
                getString(R.string.torvevan_settings_qs_rotation),
                getString(R.string.torvevan_settings_qs_mobile),
                getString(R.string.torvevan_settings_qs_profile),
                getString(R.string.torvevan_settings_qs_hotspot),
                getString(R.string.torvevan_settings_qs_screenshot),
                getString(R.string.torvevan_settings_qs_gps),
                getString(R.string.torvevan_settings_qs_roaming),
                getString(R.string.torvevan_settings_qs_wificall),
                getString(R.string.torvevan_settings_qs_glove),
                getString(R.string.torvevan_settings_qs_flashlight),
                getString(R.string.torvevan_settings_qs_font),
                getString(R.string.torvevan_settings_qs_reboot),
                getString(R.string.torvevan_settings_qs_autoans),
                getString(R.string.torvevan_settings_qs_superuser),
                getString(R.string.torvevan_settings_qs_taskmanager),
                getString(R.string.torvevan_settings_qs_xposed),
                getString(R.string.torvevan_settings_qs_mediaout),
                getString(R.string.torvevan_settings_qs_sync),
                getString(R.string.torvevan_settings_qs_ringtone),
                getString(R.string.torvevan_settings_qs_timeout),
                getString(R.string.torvevan_settings_qs_syncall),
                getString(R.string.torvevan_settings_qs_dnd),
                getString(R.string.torvevan_settings_qs_fingerprint),
                getString(R.string.torvevan_settings_qs_datausage),
                getString(R.string.torvevan_settings_qs_mini),
                getString(R.string.torvevan_settings_qs_nfc),
                getString(R.string.torvevan_settings_qs_psaverex),
                getString(R.string.torvevan_settings_qs_network),
                getString(R.string.torvevan_settings_qs_adb)
        };

        // These keys are what the preferences store, joined with ';', and the merge loop marks
        // them off between spaces, so a key must contain neither character. Each removal block
        // matches them exactly with equals.
        String[] Keys = new String[]{
                "user_card",
                "xtended",
                "xonline",
                "xsound",
                "brightness",
                "xsettings",
                "wifi",
                "bluetooth",
                "airplane",
                "power_saver",
                "rotation",
                "mobile_data",
                "sound_profile",
                "wifi_hotspot",
                "screenshot",
                "gps",
                "roaming",
                "vo_wifi",
                "glove",
                "xflashlight",
                "xfont",
                "xreboot",
                "xautoanswer",
                "xsuperuser",
                "xtaskmanager",
                "xposed",
                "media_output",
                "auto_sync",
                "xringtone",
                "timeout",
                "sync_all",
                "do_not_disturb",
                "finger_print",
                "xdata_usage",
                "mini_lite",
                "nfc",
                "pwr_saver_ex",
                "xnetworkmode",
                "xadb"
        };

        // Dark icon variants, used on a light background; they are swapped for light variants
        // below when the background is dark.
        String[] Icons = new String[]{
                "torvevan_xtended_people_dark",                   // Users
                "torvevan_xtended_dark",                          // Xtended
                "torvevan_xtended_online_dark",                   // Xtended Online
                "torvevan_xtended_sound_dark",                    // Xtended Sound
                "torvevan_xtended_brightness_dark",               // Brightness
                "torvevan_xtended_settings_dark",                 // Settings
                "torvevan_xtended_wifi_dark",                     // WiFi
                "torvevan_xtended_bluetooth_dark",                // Bluetooth
                "torvevan_xtended_airplane_dark",                 // Airplane mode
                "torvevan_xtended_powersaver_dark",               // Power saver
                "torvevan_xtended_auto_rotate_dark",              // Auto Rotate
                "torvevan_xtended_mobile_data_dark",              // Mobile Data
                "torvevan_xtended_speaker_on_dark",               // Sound Profile
                "torvevan_xtended_wifi_router_dark",              // Wifi HotSpot
                "torvevan_xtended_screenshot_dark",               // Screenshot
                "torvevan_xtended_gps_dark",                      // GPS
                "torvevan_xtended_roaming_dark",                  // Roaming
                "torvevan_xtended_wificall_dark",                 // WifiCall
                "torvevan_xtended_glove_dark",                    // Glove Mode
                "torvevan_xtended_flashlight_dark",               // Flashlight
                "torvevan_xtended_font_dark",                     // Font
                "torvevan_xtended_reboot_dark",                   // Reboot
                "torvevan_xtended_answer_dark",                   // Auto Answer
                "torvevan_xtended_superuser_dark",                // Superuser
                "torvevan_xtended_taskmanager_dark",              // Task Manager
                "torvevan_xtended_xposed_dark",                   // Xposed
                "torvevan_xtended_media_output_dark",             // Media Output
                "torvevan_xtended_sync_dark",                     // Auto Sync
                "torvevan_xtended_ringtone_dark",                 // Ringtone
                "torvevan_xtended_timeout_dark",                  // Screen Timeout
                "torvevan_xtended_sync_all_dark",                 // Sync All Accounts
                "torvevan_xtended_dnd_dark",                      // Do Not Disturb
                "torvevan_xtended_fingerprint_dark",              // FingerPrint
                "torvevan_xtended_usage_monitor_dark",            // Data Usage
                "torvevan_xtended_lite_dark",                     // Mini/LiteMode
                "torvevan_xtended_nfc_dark",                      // NFC
                "torvevan_xtended_powersaverex_dark",             // PSaver Extreme
                "torvevan_xtended_networkmode_dark",              // Network Mode
                "torvevan_xtended_adb_dark"                       // ADB

        };

        // The background colour is read again to pick icon variants. AppUtils.isDarkColor decides
        // which set is used.
        final TypedArray ta2 = obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        int backColor = ta2.getColor(0, Integer.MIN_VALUE);
        ta2.recycle();

        if (AppUtils.isDarkColor(backColor)) {
            // Same tile order as the dark list, so Keys and Labels still line up with it by index.
            Icons = new String[]{
                    "torvevan_xtended_people_light",                   // Users
                    "torvevan_xtended_light",                          // Xtended
                    "torvevan_xtended_online_light",                   // Xtended Online
                    "torvevan_xtended_sound_light",                    // Xtended Sound
                    "torvevan_xtended_brightness_max_light",           // Brightness
                    "torvevan_xtended_settings_light",                 // Settings
                    "torvevan_xtended_wifi_light",                     // WiFi
                    "torvevan_xtended_bluetooth_light",                // Bluetooth
                    "torvevan_xtended_airplane_light",                 // Airplane mode
                    "torvevan_xtended_powersaver_light",               // Power saver
                    "torvevan_xtended_auto_rotate_light",              // Auto Rotate
                    "torvevan_xtended_mobile_data_light",              // Mobile Data
                    "torvevan_xtended_speaker_on_light",               // Sound Profile
                    "torvevan_xtended_wifi_router_light",              // Wifi HotSpot
                    "torvevan_xtended_screenshot_light",               // Screenshot
                    "torvevan_xtended_gps_light",                      // GPS
                    "torvevan_xtended_roaming_light",                  // Roaming
                    "torvevan_xtended_wificall_light",                 // WifiCall
                    "torvevan_xtended_glove_light",                    // Glove Mode
                    "torvevan_xtended_flashlight_light",               // Flashlight
                    "torvevan_xtended_font_light",                     // Font
                    "torvevan_xtended_reboot_light",                   // Reboot
                    "torvevan_xtended_answer_light",                   // Auto Answer
                    "torvevan_xtended_superuser_light",                // Superuser
                    "torvevan_xtended_taskmanager_light",              // Task Manager
                    "torvevan_xtended_xposed_light",                   // Xposed
                    "torvevan_xtended_media_output_light",             // Media Output
                    "torvevan_xtended_sync_light",                     // Auto Sync
                    "torvevan_xtended_ringtone_light",                 // Ringtone
                    "torvevan_xtended_timeout_light",                  // Screen Timeout
                    "torvevan_xtended_sync_all_light",                 // Sync All Accounts
                    "torvevan_xtended_dnd_light",                      // Do Not Disturb
                    "torvevan_xtended_fingerprint_light",              // FingerPrint
                    "torvevan_xtended_usage_monitor_light",            // Data Usage
                    "torvevan_xtended_lite_light",                     // Mini/LiteMode
                    "torvevan_xtended_nfc_light",                      // NFC
                    "torvevan_xtended_powersaverex_light",             // PSaver Extreme
                    "torvevan_xtended_networkmode_light",              // Network Mode
                    "torvevan_xtended_adb_light"                       // ADB
            };
        }

        // Each block below removes one tile when what it needs is missing, using the same steps.
        // It scans every key for the index (no break, so the last match wins, and -1 means
        // absent), then copies every other entry of the three arrays into arrays one shorter. Here
        // the data-usage tile is dropped unless com.htc.usage is installed.
        if (!AppUtils.isPackageInstalled(context, "com.htc.usage")) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("xdata_usage")) {
                    i = index;
                }
            }
            if (i != -1) {
                // The new Keys and Labels arrays are sized from Keys and the new Icons array from
                // Icons; this only works while the three arrays have the same length.
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                // x moves with index but is stepped back at the skipped slot, so it lags by one
                // after it. With Keys {a, b, c} and i = 1: a goes to slot 0, index 1 is skipped
                // and x stays at 1, and c goes to slot 1, giving {a, c}. When the key is absent (i
                // = -1) nothing is copied and the arrays are unchanged.
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                // The shorter arrays replace the originals, so later blocks search and copy the
                // already-reduced lists.
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }

        // The ringtone tile needs com.htc.widget.ringtone to be installed.
        if (!AppUtils.isPackageInstalled(context, "com.htc.widget.ringtone")) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("xringtone")) {
                    i = index;
                }
            }
            if (i != -1) {
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }

        // The Xposed tile stays only when the Xposed installer package is installed.
        if (!AppUtils.isPackageInstalled(context, "de.robv.android.xposed.installer")) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("xposed")) {
                    i = index;
                }
            }
            if (i != -1) {
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }

        // The task manager tile needs com.htc.taskmanager.
        if (!AppUtils.isPackageInstalled(context, "com.htc.taskmanager")) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("xtaskmanager")) {
                    i = index;
                }
            }
            if (i != -1) {
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }

        // The flashlight tile stays only when the device reports a camera flash and
        // AppUtils.isHtcDevice() is true; failing either check removes it.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) || !AppUtils.isHtcDevice()) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("xflashlight")) {
                    i = index;
                }
            }
            if (i != -1) {
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }

        // The do-not-disturb tile is kept when either the vendor DND settings action or the
        // platform zen-mode settings action resolves to an activity. It is removed only when both
        // resolve to null.
        if (new Intent("com.htc.settings.DND_SETTINGS").resolveActivityInfo(context.getPackageManager(), 0) == null &&
                new Intent("android.settings.ZEN_MODE_SETTINGS").resolveActivityInfo(context.getPackageManager(), 0) == null) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("do_not_disturb")) {
                    i = index;
                }
            }
            if (i != -1) {
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }


        // The Wi-Fi calling tile is removed unless AppUtils.isSprintDevice() returns true.
        if (!AppUtils.isSprintDevice()) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("vo_wifi")) {
                    i = index;
                }
            }
            if (i != -1) {
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }
        // Starts as false, so any failure in the lookup below, such as a missing method, a null
        // service or an invocation error, leaves it false and removes the glove tile.
        boolean hasGmode = false;
        try {
            // glove mode support is only exposed through a vendor method, so it is queried by reflection
            InputManager ipm = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
            Method hGloveEnabled = ipm.getClass().getMethod("hasGloveMode");
            hasGmode = (boolean) hGloveEnabled.invoke(ipm);
        } catch (Throwable ignored) {
        }

        if (!hasGmode) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("glove")) {
                    i = index;
                }
            }
            if (i != -1) {
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }

        // The superuser tile is kept if any one of the three root-manager packages is installed;
        // it is removed only when none is.
        if (!AppUtils.isPackageInstalled(context, "eu.chainfire.supersu")
                && !AppUtils.isPackageInstalled(context, "com.koushikdutta.superuser")
                && !AppUtils.isPackageInstalled(context, "com.noshufou.android.su")) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("xsuperuser")) {
                    i = index;
                }
            }
            if (i != -1) {
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }

        // The media output tile needs com.htc.wifidisplay.
        if (!AppUtils.isPackageInstalled(context, "com.htc.wifidisplay")) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("media_output")) {
                    i = index;
                }
            }
            if (i != -1) {
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }

        if (!AppUtils.isPackageInstalled(context, "com.htc.usage")) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("data_usage")) {
                    i = index;
                }
            }
            if (i != -1) {
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }

        // The hotspot tile needs com.htc.WifiRouter.
        if (!AppUtils.isPackageInstalled(context, "com.htc.WifiRouter")) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("wifi_hotspot")) {
                    i = index;
                }
            }
            if (i != -1) {
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }

        // The power saver tile needs com.htc.htcpowermanager.
        if (!AppUtils.isPackageInstalled(context, "com.htc.htcpowermanager")) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("power_saver")) {
                    i = index;
                }
            }
            if (i != -1) {
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }

        // The extreme power saver tile needs com.htc.powersavinglauncher.
        if (!AppUtils.isPackageInstalled(context, "com.htc.powersavinglauncher")) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("pwr_saver_ex")) {
                    i = index;
                }
            }
            if (i != -1) {
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }

        // The fingerprint tile depends on LicenseChecker.hasFingerprint() returning true.
        if (!LicenseChecker.hasFingerprint()) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("finger_print")) {
                    i = index;
                }
            }
            if (i != -1) {
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }

        // The NFC tile depends on LicenseChecker.hasNfc for this context.
        if (!LicenseChecker.hasNfc(context)) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("nfc")) {
                    i = index;
                }
            }
            if (i != -1) {
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }


        // the user card is only offered when the user count can be queried
        boolean noUserCard;
        // Only getting through the call counts as success. Any Throwable, including a null service
        // or a missing method, sets noUserCard, and the user card is removed.
        try {
            UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
            um.getUserCount();
            noUserCard = false;
        } catch (Throwable ignored) {
            noUserCard = true;
        }
        if (noUserCard) {
            int i = -1;
            for (int index = 0; index < Keys.length; index++) {
                if (Keys[index].equals("user_card")) {
                    i = index;
                }
            }
            if (i != -1) {
                String[] tmpKeys = new String[Keys.length - 1];
                String[] tmpLabels = new String[Keys.length - 1];
                String[] tmpIcons = new String[Icons.length - 1];
                for (int index = 0, x = 0; index < Keys.length; x++, index++) {
                    if (index == i) {
                        x--;
                        continue;
                    }

                    tmpKeys[x] = Keys[index];
                    tmpLabels[x] = Labels[index];
                    tmpIcons[x] = Icons[index];

                }
                Icons = tmpIcons;
                Keys = tmpKeys;
                Labels = tmpLabels;
            }
        }

        // Two orders are read: the first lists the enabled tiles and the second every arranged
        // tile, disabled ones included. Both are ';'-joined keys and default to the empty string.
        String prefs = Prefs.getSettingsPrefs(context).getString("torvevan_settings_statusbar_tileqs_order", "");
        String prefsAll = Prefs.getSettingsPrefs(context).getString("torvevan_settings_statusbar_tileqs_order_all", "");

        // On first use the full order is built from the filtered Keys, e.g.
        // "user_card;xtended;...", and saved as both the full and the enabled order, so every
        // available tile starts enabled. commit writes both values before the list is built.
        if (prefsAll.equals("")) {

            prefsAll = Keys[0];

            for (int index = 1; index < Keys.length; index++) {
                prefsAll += ";" + Keys[index];
            }
            Prefs.getSettingsPrefs(context).edit().putString("torvevan_settings_statusbar_tileqs_order_all", prefsAll).commit();
            Prefs.getSettingsPrefs(context).edit().putString("torvevan_settings_statusbar_tileqs_order", prefsAll).commit();
            prefs = prefsAll;
        }

        // An empty enabled order falls back to the full order, so a stored empty value shows every
        // tile as enabled.
        if (prefs == null || prefs.equals("")) {
            prefs = prefsAll;
        }
        // Adds keys available on this device that the saved full order may lack, so tiles new
        // since the last save appear at its end. A key is skipped only when both "key;" and ";key"
        // occur. With "a;b;c", b is skipped, while a and c each lack one neighbour and are
        // appended, giving "a;b;c;a;c"; the next loop collapses those repeats.
        for (String s : Keys) {
            boolean tmp1 = prefsAll.contains(s + ";");
            boolean tmp2 = prefsAll.contains(";" + s);
            if (!tmp1 || !tmp2) {
                prefsAll += ";" + s;
            }
        }

        // Splits into keys in saved order; trim only strips whitespace at the two ends, not around
        // separators.
        String[] splits = prefsAll.trim().split(";");
        String done = "";

        // Walks the saved order and adds each key once, at its first occurrence. done holds the
        // keys seen so far, each preceded by a space. Checking " s " against done plus a trailing
        // space matches whole keys only, so "sync_all" does not make "sync" count as seen.
        for (String s : splits) {


            if (!(done + " ").contains(" " + s + " ")) {
                done += " " + s;

                int index = -1;
                // Keys filtered out on this device find no index here and are not shown; this loop
                // does not remove them from the stored string.
                for (int x = 0; x < Keys.length; x++) {
                    if (Keys[x].equals(s)) {
                        index = x;
                        break;
                    }
                }
                if (index != -1) {
                    // Wrapping prefs in semicolons lets the first and last keys match the same
                    // ";key;" pattern as the middle ones. For example "wifi;gps" becomes
                    // ";wifi;gps;", and gps is found as ";gps;".
                    boolean enabled = (";" + prefs + ";").contains(";" + s + ";");
                    // The adapter receives label, icon name, enabled state and key, taken from the
                    // same index of the parallel arrays.
                    adapter.add(Labels[index], Icons[index], enabled, s);
                }
            }
        }

        // RippleDrawable exists only from API 21, so older versions keep the list's default
        // selector. The ripple uses AppUtils.whiteTint on a dark background and blackTint on a
        // light one, with no mask and the background colour as its content.
        if (Build.VERSION.SDK_INT >= 21) {

            final TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            int cl = typedArray.getColor(0, Integer.MIN_VALUE);
            typedArray.recycle();

            int rippleColor = AppUtils.isDarkColor(cl) ? AppUtils.whiteTint : AppUtils.blackTint;
            lv.setSelector(new RippleDrawable(ColorStateList.valueOf(rippleColor), null,
                    new ColorDrawable(cl)));
        }

        // The selector is drawn behind the row contents, so the ripple does not cover the tile
        // icons and labels.
        lv.setDrawSelectorOnTop(false);

        Drawable divider;

        // The divider comes from the theme's listDivider attribute, so rows are separated the same
        // way as in other lists in the theme.
        final TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        lv.setDivider(divider);
        // The adapter is attached only after every tile has been added. Drops are handed to
        // TileMoveListener, and notifyDataSetChanged asks the list to redraw from the filled
        // adapter.
        lv.setAdapter(adapter);
        lv.setDropListener(new TileMoveListener(this));
        adapter.notifyDataSetChanged();
    }

    /**
     * The flag is checked before super.onResume. recreate replaces this instance with a new one
     * whose onCreate filters the tiles and reads the saved orders again.
     */
    @Override
    protected void onResume() {
        if (recreateRequested) {
            recreateRequested = false;
            this.recreate();
        }

        View dummy = View.inflate(this, R.layout.base, null);
        super.onResume();
    }
}
