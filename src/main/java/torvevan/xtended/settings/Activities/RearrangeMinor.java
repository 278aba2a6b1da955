/*
 * Builds a screen where the user reorders quick-settings tiles and ticks which ones are enabled.
 * The rows sit in a drag-sortable list, with OK and Cancel buttons in a bar beneath it. onCreate
 * builds the view tree in code, then fills three index-aligned arrays of display titles, tile ids
 * and icon drawable names. It then drops the entries whose app, system feature or device check is
 * absent. Next it merges two saved semicolon-separated strings, the full order and the enabled
 * subset, with the remaining ids and adds one adapter row per distinct available id, in saved
 * order. Saving, cancelling and drop handling go to listener objects built with this activity, and
 * onResume recreates the activity once when the static recreatePending flag is set.
 */
package torvevan.xtended.settings.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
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

public class RearrangeMinor extends ToolbarActivity {
    /**
     * Static, so it is shared by every instance and can be set without a reference to this
     * activity; onResume clears it before calling recreate() so the rebuilt instance does not
     * recreate again.
     */
    public static boolean recreatePending;

    /**
     * Always this activity, assigned in onCreate; the tile pruning and preference code use it as
     * the Context for package, feature and intent lookups.
     */
    Context activity;
    /**
     * Built in onCreate before any rows exist, filled through addRow while the saved order is
     * walked, and only attached to the list once every row has been added.
     */
    RearrangeMinorAdapter adapter;

    /**
     * Resolves a drawable by its resource name in this package and falls back to the app icon when
     * the lookup fails.
     */
    Drawable loadDrawableByName(String drawableName) {
        try {
            Resources res = getResources();
            // getIdentifier returns 0 when no drawable of that name exists, so a missing name
            // falls through to the fallback icon below.
            int iconResId = res.getIdentifier(drawableName, "drawable", "torvevan.xtended.settings");
            // Only ids greater than 1 are loaded through DrawableHelper2; 0 (not found) or 1 gives
            // R.drawable.torvevan_xtended_icon instead.
            return iconResId > 0x1 ? DrawableHelper2.loadDrawable(res, iconResId, null) : CompatHelper.getDrawable2(this, R.drawable.torvevan_xtended_icon);
        } catch (Exception e) {
            // Any failure while resolving or loading also yields the default icon, so callers
            // never get an exception from this method.
            return CompatHelper.getDrawable2(this, R.drawable.torvevan_xtended_icon);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // super must run first so the activity has its base context before ActivityHook.attach
        // receives it.
        super.attachBaseContext(newBase);

        ActivityHook.attach(this);
    }

    @Override
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, which is why this
        // precedes both super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A positive return is treated as a theme resource id; zero or less leaves the current
        // theme and skips the window setup.
        int theme = ThemeUtils.applyThemeFor(this);
        if (theme > 0) {
            setTheme(theme);
            ThemeUtils.setupWindow(this);
        }

        setContentView(R.layout.base);

        activity = this;

        getActionBarCompat().setIcon(R.drawable.torvevan_settings_statusbar_rearrange);
        getActionBarCompat().setTitle(R.string.torvevan_settings_statusbar_rearrange);

        FrameLayout baseView = new FrameLayout(this);
        // Wraps horizontally and fills the height; fitsSystemWindows makes it pad itself for
        // system bars.
        baseView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        baseView.setFitsSystemWindows(true);

        //Setup the main layout
        RelativeLayout listLayout = new RelativeLayout(this);
        // The RelativeLayout holds the list and the 60 dp button bar, and the list is positioned
        // relative to the bar.
        RelativeLayout.LayoutParams listLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listLayout.setLayoutParams(listLayoutParams);

        TypedArray a = this.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        // Integer.MIN_VALUE is only the fallback when the theme has no colorBackground; the list
        // and the button bar are both painted with this color.
        int mWindowBackground = a.getColor(0, Integer.MIN_VALUE);
        a.recycle();

        DragSortListView list = new DragSortListView(this, null);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps the list above the button bar; 546 must match the id given to
        // buttonsRelativeLayout below, because RelativeLayout resolves the rule by sibling id at
        // layout time.
        listParams.addRule(RelativeLayout.ABOVE, 546);
        list.setLayoutParams(listParams);

        // The controller starts drags only from the view with id torvevan_rearrange_drag_button
        // inside each row, so that id must exist in the row layout the adapter inflates.
        DragSortController controller = new DragSortController(list);
        controller.setDragHandleId(R.id.torvevan_rearrange_drag_button);

        // The same controller serves as float view manager and touch listener, so touches reach it
        // before the list handles drag gestures.
        list.setFloatViewManager(controller);
        list.setOnTouchListener(controller);
        list.setBackgroundColor(mWindowBackground);
        list.setCacheColorHint(CompatHelper.getColor2(this, android.R.color.darker_gray));
        listLayout.addView(list);

        RelativeLayout buttonsRelativeLayout = new RelativeLayout(this);
        // Converts 60 dp to pixels for the current screen; at a density of 3.0 the bar is 180 px
        // tall.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Pinning the bar to the bottom, left and right makes it span the full width along the
        // lower edge under the list.
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // This id is the target of the ABOVE rule on the list; changing one without the other
        // would let the list cover the bar.
        buttonsRelativeLayout.setId(546);
        buttonsRelativeLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        buttonsRelativeLayout.setLayoutParams(relativeLayoutParams);
        buttonsRelativeLayout.setBackgroundColor(mWindowBackground);
        listLayout.addView(buttonsRelativeLayout);

        //Divider between the buttons
        View cancel_divider = new View(this);
        // A zero-width view centred in the bar acts as the split point: apply fills from the left
        // edge to it and cancel from it to the right edge, so each button takes half the width.
        RelativeLayout.LayoutParams cancelDividerLayoutParams = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelDividerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cancel_divider.setId(0x8A7D);
        cancel_divider.setLayoutParams(cancelDividerLayoutParams);
        buttonsRelativeLayout.addView(cancel_divider);

        //Apply Button
        Button apply = new Button(this);
        // MATCH_PARENT width together with the ALIGN_PARENT_LEFT and LEFT_OF rules stretches the
        // button across the left half only.
        RelativeLayout.LayoutParams applyLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        applyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        applyLayoutParams.addRule(RelativeLayout.LEFT_OF, cancel_divider.getId());
        apply.setLayoutParams(applyLayoutParams);
        buttonsRelativeLayout.addView(apply);

        //Cancel Button
        RelativeLayout.LayoutParams cancelLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Mirror of the apply button's rules: it spans from the divider's right edge to the
        // parent's right edge.
        cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelLayoutParams.addRule(RelativeLayout.RIGHT_OF, cancel_divider.getId());

        Button cancel = new Button(this);
        cancel.setLayoutParams(cancelLayoutParams);
        buttonsRelativeLayout.addView(cancel);

        //Configure the main layout
        baseView.addView(listLayout);
        // Replaces the earlier R.layout.base content with the programmatic tree, so everything
        // added to baseView is what is shown.
        setContentView(baseView);

        apply.setText(android.R.string.ok);

        // Created before the tile data is computed because rows are added to it one by one further
        // down.
        adapter = new RearrangeMinorAdapter(this);

        cancel.setText(android.R.string.cancel);

        // The accent color is read from the app's own colorAccent attribute; Integer.MIN_VALUE is
        // used if the theme does not define it.
        TypedArray b = this.obtainStyledAttributes(new int[]{R.attr.colorAccent});

        int mAccentColor = b.getColor(0, Integer.MIN_VALUE);

        b.recycle();

        apply.setTextColor(mAccentColor);
        cancel.setTextColor(mAccentColor);

        //Hook up the cancel button
        cancel.setOnClickListener(
                new RearrangeMinorCancelListener(this)
        );

        //Hook up the apply button
        apply.setOnClickListener(
                new RearrangeMinorSaveListener(this)
        );

        // Display titles for every tile; index n here lines up with index n in the id array and
        // the icon array below, and every removal keeps the three arrays in step.
        String[] xqs_states2 = new String[] {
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

        // Tile ids as stored in the order preferences; these are the strings joined with ';' when
        // saving and matched against saved values when loading.
        String[] xqs_states_final2 = new String[] {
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

        // Drawable names of the icons for a light background; each name is paired by index with
        // the title and id at the same position.
        String[] xqs_states_final3 = new String[] {
                "torvevan_xtended_dark",
                "torvevan_xtended_online_dark",
                "torvevan_xtended_sound_dark",
                "torvevan_xtended_brightness_dark",
                "torvevan_xtended_settings_dark",
                "torvevan_xtended_wifi_dark",
                "torvevan_xtended_bluetooth_dark",
                "torvevan_xtended_airplane_dark",
                "torvevan_xtended_powersaver_dark",
                "torvevan_xtended_auto_rotate_dark",
                "torvevan_xtended_mobile_data_dark",
                "torvevan_xtended_speaker_on_dark",
                "torvevan_xtended_wifi_router_dark",
                "torvevan_xtended_screenshot_dark",
                "torvevan_xtended_gps_dark",
                "torvevan_xtended_roaming_dark",
                "torvevan_xtended_wificall_dark",
                "torvevan_xtended_glove_dark",
                "torvevan_xtended_flashlight_dark",
                "torvevan_xtended_font_dark",
                "torvevan_xtended_reboot_dark",
                "torvevan_xtended_answer_dark",
                "torvevan_xtended_superuser_dark",
                "torvevan_xtended_taskmanager_dark",
                "torvevan_xtended_xposed_dark",
                "torvevan_xtended_media_output_dark",
                "torvevan_xtended_sync_dark",
                "torvevan_xtended_ringtone_dark",
                "torvevan_xtended_timeout_dark",
                "torvevan_xtended_sync_all_dark",
                "torvevan_xtended_dnd_dark",
                "torvevan_xtended_fingerprint_dark",
                "torvevan_xtended_usage_monitor_dark",
                "torvevan_xtended_lite_dark",
                "torvevan_xtended_nfc_dark",
                "torvevan_xtended_powersaverex_dark",
                "torvevan_xtended_networkmode_dark",
                "torvevan_xtended_adb_dark"
        };

        TypedArray b2 = this.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        // The background color is read again for the icon choice; the local i is later reused as a
        // loop counter in the preference code.
        int i = b2.getColor(0, Integer.MIN_VALUE);
        b2.recycle();

        // On a dark background the array is swapped for the _light icon names so icons contrast
        // with the window color; the same index pairing must hold in both arrays.
        if (AppUtils.isDarkColor(i)) {
            xqs_states_final3 = new String[] {
                    "torvevan_xtended_light",
                    "torvevan_xtended_online_light",
                    "torvevan_xtended_sound_light",
                    "torvevan_xtended_brightness_max_light",
                    "torvevan_xtended_settings_light",
                    "torvevan_xtended_wifi_light",
                    "torvevan_xtended_bluetooth_light",
                    "torvevan_xtended_airplane_light",
                    "torvevan_xtended_powersaver_light",
                    "torvevan_xtended_auto_rotate_light",
                    "torvevan_xtended_mobile_data_light",
                    "torvevan_xtended_speaker_on_light",
                    "torvevan_xtended_wifi_router_light",
                    "torvevan_xtended_screenshot_light",
                    "torvevan_xtended_gps_light",
                    "torvevan_xtended_roaming_light",
                    "torvevan_xtended_wificall_light",
                    "torvevan_xtended_glove_light",
                    "torvevan_xtended_flashlight_light",
                    "torvevan_xtended_font_light",
                    "torvevan_xtended_reboot_light",
                    "torvevan_xtended_answer_light",
                    "torvevan_xtended_superuser_light",
                    "torvevan_xtended_taskmanager_light",
                    "torvevan_xtended_xposed_light",
                    "torvevan_xtended_media_output_light",
                    "torvevan_xtended_sync_light",
                    "torvevan_xtended_ringtone_light",
                    "torvevan_xtended_timeout_light",
                    "torvevan_xtended_sync_all_light",
                    "torvevan_xtended_dnd_light",
                    "torvevan_xtended_fingerprint_light",
                    "torvevan_xtended_usage_monitor_light",
                    "torvevan_xtended_lite_light",
                    "torvevan_xtended_nfc_light",
                    "torvevan_xtended_powersaverex_light",
                    "torvevan_xtended_networkmode_light",
                    "torvevan_xtended_adb_light"
            };
        }

        // Drop the tiles whose backing app or feature is missing, keeping ids, titles and icons aligned
        if (!AppUtils.isPackageInstalled(activity, "com.htc.usage")) {
            // Finds the index of the xdata_usage id; the loop has no break, so if an id appeared
            // twice the last match would win.
            int removeIndex = -1;
            for (int j = 0; j < xqs_states_final2.length; j++)
                if (xqs_states_final2[j].equals("xdata_usage")) {
                    removeIndex = j;
                }

            if (removeIndex != -1) {
                // The three new arrays are each one shorter and are filled in a single pass that
                // skips removeIndex; for example, with xdata_usage at index 32, entries 33 onward
                // shift down by one.
                String[] xqs_states_C2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_E2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_F2 = new String[xqs_states_final3.length-1];
                int j = 0;
                for (int n = 0; n < xqs_states_final2.length; n++) {
                    if (n != removeIndex) {
                        xqs_states_C2[j] = xqs_states_final2[n];
                        xqs_states_E2[j] = xqs_states2[n];
                        xqs_states_F2[j] = xqs_states_final3[n];
                        j++;
                    }
                }
                // All three arrays are replaced together, so later lookups by index still get
                // matching title, id and icon.
                xqs_states_final3 = xqs_states_F2;
                xqs_states_final2 = xqs_states_C2;
                xqs_states2 = xqs_states_E2;
            }
        }

        if (!AppUtils.isPackageInstalled(activity, "com.htc.widget.ringtone")) {
            int removeIndex = -1;
            for (int j = 0; j < xqs_states_final2.length; j++)
                if (xqs_states_final2[j].equals("xposed")) {
                    removeIndex = j;
                }

            if (removeIndex != -1) {
                String[] xqs_states_temp2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_titles = new String[xqs_states_final2.length-1];
                String[] xqs_states_pics = new String[xqs_states_final3.length-1];
                int j = 0;
                for (int n = 0; n < xqs_states_final2.length; n++) {
                    if (n != removeIndex) {
                        xqs_states_temp2[j] = xqs_states_final2[n];
                        xqs_states_titles[j] = xqs_states2[n];
                        xqs_states_pics[j] = xqs_states_final3[n];
                        j++;
                    }
                }
                xqs_states_final3 = xqs_states_pics;
                xqs_states_final2 = xqs_states_temp2;
                xqs_states2 = xqs_states_titles;
            }
        }


        // Removes the xposed tile when the Xposed installer package is absent; the same
        // find-copy-replace pattern as the first block is used by every check below.
        if (!AppUtils.isPackageInstalled(activity, "de.robv.android.xposed.installer")) {
            int removeIndex = -1;
            for (int j = 0; j < xqs_states_final2.length; j++)
                if (xqs_states_final2[j].equals("xposed")) {
                    removeIndex = j;
                }

            if (removeIndex != -1) {
                String[] xqs_states_temp2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_titles = new String[xqs_states_final2.length-1];
                String[] xqs_states_pics = new String[xqs_states_final3.length-1];
                int j = 0;
                for (int n = 0; n < xqs_states_final2.length; n++) {
                    if (n != removeIndex) {
                        xqs_states_temp2[j] = xqs_states_final2[n];
                        xqs_states_titles[j] = xqs_states2[n];
                        xqs_states_pics[j] = xqs_states_final3[n];
                        j++;
                    }
                }
                xqs_states_final3 = xqs_states_pics;
                xqs_states_final2 = xqs_states_temp2;
                xqs_states2 = xqs_states_titles;
            }
        }
        // The task manager tile survives only if com.htc.taskmanager is installed.
        if (!AppUtils.isPackageInstalled(activity, "com.htc.taskmanager")) {
            int removeIndex = -1;
            for (int j = 0; j < xqs_states_final2.length; j++)
                if (xqs_states_final2[j].equals("xtaskmanager")) {
                    removeIndex = j;
                }

            if (removeIndex != -1) {
                String[] xqs_states_temp2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_titles = new String[xqs_states_final2.length-1];
                String[] xqs_states_pics = new String[xqs_states_final3.length-1];
                int j = 0;
                for (int n = 0; n < xqs_states_final2.length; n++) {
                    if (n != removeIndex) {
                        xqs_states_temp2[j] = xqs_states_final2[n];
                        xqs_states_titles[j] = xqs_states2[n];
                        xqs_states_pics[j] = xqs_states_final3[n];
                        j++;
                    }
                }
                xqs_states_final3 = xqs_states_pics;
                xqs_states_final2 = xqs_states_temp2;
                xqs_states2 = xqs_states_titles;
            }
        }
        // The flashlight tile is kept only when the device reports a camera flash and
        // AppUtils.isHtcDevice() is true; failing either check removes it.
        if (!(activity.getPackageManager().hasSystemFeature("android.hardware.camera.flash") && AppUtils.isHtcDevice())) {
            int removeIndex = -1;
            for (int j = 0; j < xqs_states_final2.length; j++)
                if (xqs_states_final2[j].equals("xflashlight")) {
                    removeIndex = j;
                }

            if (removeIndex != -1) {
                String[] xqs_states_temp2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_titles = new String[xqs_states_final2.length-1];
                String[] xqs_states_pics = new String[xqs_states_final3.length-1];
                int j = 0;
                for (int n = 0; n < xqs_states_final2.length; n++) {
                    if (n != removeIndex) {
                        xqs_states_temp2[j] = xqs_states_final2[n];
                        xqs_states_titles[j] = xqs_states2[n];
                        xqs_states_pics[j] = xqs_states_final3[n];
                        j++;
                    }
                }
                xqs_states_final3 = xqs_states_pics;
                xqs_states_final2 = xqs_states_temp2;
                xqs_states2 = xqs_states_titles;
            }
        }
        // The do-not-disturb tile is removed only when neither the HTC DND settings screen nor the
        // standard zen mode settings screen resolves to an activity.
        Intent htcDndIntent = new Intent("com.htc.settings.DND_SETTINGS");
        if (htcDndIntent.resolveActivityInfo(activity.getPackageManager(), 0) == null &&
                new Intent("android.settings.ZEN_MODE_SETTINGS").resolveActivityInfo(activity.getPackageManager(), 0) == null) {
            int removeIndex = -1;
            for (int j = 0; j < xqs_states_final2.length; j++)
                if (xqs_states_final2[j].equals("do_not_disturb")) {
                    removeIndex = j;
                }
            if (removeIndex != -1) {
                String[] xqs_states_temp2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_titles = new String[xqs_states_final2.length-1];
                String[] xqs_states_pics = new String[xqs_states_final3.length-1];
                int j = 0;
                for (int n = 0; n < xqs_states_final2.length; n++) {
                    if (n != removeIndex) {
                        xqs_states_temp2[j] = xqs_states_final2[n];
                        xqs_states_titles[j] = xqs_states2[n];
                        xqs_states_pics[j] = xqs_states_final3[n];
                        j++;
                    }
                }
                xqs_states_final3 = xqs_states_pics;
                xqs_states_final2 = xqs_states_temp2;
                xqs_states2 = xqs_states_titles;
            }
        }

        // The vo_wifi tile is kept only when AppUtils.isSprintDevice() returns true.
        if (!AppUtils.isSprintDevice()) {
            int removeIndex = -1;
            for (int j = 0; j < xqs_states_final2.length; j++)
                if (xqs_states_final2[j].equals("vo_wifi")) {
                    removeIndex = j;
                }

            if (removeIndex != -1){
                String[] xqs_states_temp2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_titles = new String[xqs_states_final2.length-1];
                String[] xqs_states_pics = new String[xqs_states_final3.length-1];
                int j = 0;
                for (int n = 0; n < xqs_states_final2.length; n++) {
                    if (n != removeIndex) {
                        xqs_states_temp2[j] = xqs_states_final2[n];
                        xqs_states_titles[j] = xqs_states2[n];
                        xqs_states_pics[j] = xqs_states_final3[n];
                        j++;
                    }
                }
                xqs_states_final3 = xqs_states_pics;
                xqs_states_final2 = xqs_states_temp2;
                xqs_states2 = xqs_states_titles;
            }
        }

        // hasGloveMode is not part of the public InputManager API, so it is looked up by reflection
        boolean hasGlove = false;
        // If the service is missing, the method does not exist or the call throws, the catch
        // leaves hasGlove false and the glove tile is removed below.
        try {
            InputManager im = (InputManager) activity.getSystemService(Context.INPUT_SERVICE);
            // The reflective call returns a boxed Boolean that is unboxed by the cast; a null
            // result would throw inside the try and also leave hasGlove false.
            hasGlove = (boolean) im.getClass().getMethod("hasGloveMode").invoke(im);
        } catch (Throwable t) {
        }
        if (!hasGlove) {
            int removeIndex = -1;
            for (int j = 0; j < xqs_states_final2.length; j++)
                if (xqs_states_final2[j].equals("glove")) {
                    removeIndex = j;
                }
            if (removeIndex != -1) {
                String[] xqs_states_temp2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_titles = new String[xqs_states_final2.length-1];
                String[] xqs_states_pics = new String[xqs_states_final3.length-1];
                int j = 0;
                for (int n = 0; n < xqs_states_final2.length; n++) {
                    if (n != removeIndex) {
                        xqs_states_temp2[j] = xqs_states_final2[n];
                        xqs_states_titles[j] = xqs_states2[n];
                        xqs_states_pics[j] = xqs_states_final3[n];
                        j++;
                    }
                }
                xqs_states_final3 = xqs_states_pics;
                xqs_states_final2 = xqs_states_temp2;
                xqs_states2 = xqs_states_titles;
            }
        }

        // The media output tile depends on the com.htc.wifidisplay package being installed.
        if (!AppUtils.isPackageInstalled(activity, "com.htc.wifidisplay")) {
            int removeIndex = -1;
            for (int j = 0; j < xqs_states_final2.length; j++)
                if (xqs_states_final2[j].equals("media_output")) {
                    removeIndex = j;
                }
            if (removeIndex != -1){
                String[] xqs_states_temp2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_titles = new String[xqs_states_final2.length-1];
                String[] xqs_states_pics = new String[xqs_states_final3.length-1];
                int j = 0;
                for (int n = 0; n < xqs_states_final2.length; n++) {
                    if (n != removeIndex) {
                        xqs_states_temp2[j] = xqs_states_final2[n];
                        xqs_states_titles[j] = xqs_states2[n];
                        xqs_states_pics[j] = xqs_states_final3[n];
                        j++;
                    }
                }
                xqs_states_final3 = xqs_states_pics;
                xqs_states_final2 = xqs_states_temp2;
                xqs_states2 = xqs_states_titles;
            }
        }

        if (!AppUtils.isPackageInstalled(activity, "com.htc.usage")) {
            int removeIndex = -1;
            for (int j = 0; j < xqs_states_final2.length; j++)
                if (xqs_states_final2[j].equals("data_usage")) {
                    removeIndex = j;
                }
            if (removeIndex != -1){
                String[] xqs_states_temp2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_titles = new String[xqs_states_final2.length-1];
                String[] xqs_states_pics = new String[xqs_states_final3.length-1];
                int j = 0;
                for (int n = 0; n < xqs_states_final2.length; n++) {
                    if (n != removeIndex) {
                        xqs_states_temp2[j] = xqs_states_final2[n];
                        xqs_states_titles[j] = xqs_states2[n];
                        xqs_states_pics[j] = xqs_states_final3[n];
                        j++;
                    }
                }
                xqs_states_final3 = xqs_states_pics;
                xqs_states_final2 = xqs_states_temp2;
                xqs_states2 = xqs_states_titles;
            }
        }

        // The hotspot tile is removed when com.htc.WifiRouter is not installed.
        if (!AppUtils.isPackageInstalled(activity, "com.htc.WifiRouter")) {
            int removeIndex = -1;
            for (int j = 0; j < xqs_states_final2.length; j++)
                if (xqs_states_final2[j].equals("wifi_hotspot")) {
                    removeIndex = j;
                }
            if (removeIndex != -1) {
                String[] xqs_states_temp2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_titles = new String[xqs_states_final2.length-1];
                String[] xqs_states_pics = new String[xqs_states_final3.length-1];
                int j = 0;
                for (int n = 0; n < xqs_states_final2.length; n++) {
                    if (n != removeIndex) {
                        xqs_states_temp2[j] = xqs_states_final2[n];
                        xqs_states_titles[j] = xqs_states2[n];
                        xqs_states_pics[j] = xqs_states_final3[n];
                        j++;
                    }
                }
                xqs_states_final3 = xqs_states_pics;
                xqs_states_final2 = xqs_states_temp2;
                xqs_states2 = xqs_states_titles;
            }
        }

        // The power_saver tile requires com.htc.htcpowermanager.
        if (!AppUtils.isPackageInstalled(activity, "com.htc.htcpowermanager")) {
            int removeIndex = -1;
            for (int j = 0; j < xqs_states_final2.length; j++)
                if (xqs_states_final2[j].equals("power_saver")) {
                    removeIndex = j;
                }
            if (removeIndex != -1){
                String[] xqs_states_temp2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_titles = new String[xqs_states_final2.length-1];
                String[] xqs_states_pics = new String[xqs_states_final3.length-1];
                int j = 0;
                for (int n = 0; n < xqs_states_final2.length; n++) {
                    if (n != removeIndex) {
                        xqs_states_temp2[j] = xqs_states_final2[n];
                        xqs_states_titles[j] = xqs_states2[n];
                        xqs_states_pics[j] = xqs_states_final3[n];
                        j++;
                    }
                }
                xqs_states_final3 = xqs_states_pics;
                xqs_states_final2 = xqs_states_temp2;
                xqs_states2 = xqs_states_titles;
            }
        }

        // The pwr_saver_ex tile requires com.htc.powersavinglauncher.
        if (!AppUtils.isPackageInstalled(activity, "com.htc.powersavinglauncher")) {
            int removeIndex = -1;
            for (int j = 0; j < xqs_states_final2.length; j++)
                if (xqs_states_final2[j].equals("pwr_saver_ex")) {
                    removeIndex = j;
                }
            if (removeIndex != -1){
                String[] xqs_states_temp2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_titles = new String[xqs_states_final2.length-1];
                String[] xqs_states_pics = new String[xqs_states_final3.length-1];
                int j = 0;
                for (int n = 0; n < xqs_states_final2.length; n++) {
                    if (n != removeIndex) {
                        xqs_states_temp2[j] = xqs_states_final2[n];
                        xqs_states_titles[j] = xqs_states2[n];
                        xqs_states_pics[j] = xqs_states_final3[n];
                        j++;
                    }
                }
                xqs_states_final3 = xqs_states_pics;
                xqs_states_final2 = xqs_states_temp2;
                xqs_states2 = xqs_states_titles;
            }
        }

        // The fingerprint tile depends on LicenseChecker.hasFingerprint() returning true.
        if (!LicenseChecker.hasFingerprint()){
            int removeIndex = -1;
            for (int j = 0; j < xqs_states_final2.length; j++)
                if (xqs_states_final2[j].equals("finger_print")) {
                    removeIndex = j;
                }
            if (removeIndex != -1){
                String[] xqs_states_temp2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_titles = new String[xqs_states_final2.length-1];
                String[] xqs_states_pics = new String[xqs_states_final3.length-1];
                int j = 0;
                for (int n = 0; n < xqs_states_final2.length; n++) {
                    if (n != removeIndex) {
                        xqs_states_temp2[j] = xqs_states_final2[n];
                        xqs_states_titles[j] = xqs_states2[n];
                        xqs_states_pics[j] = xqs_states_final3[n];
                        j++;
                    }
                }
                xqs_states_final3 = xqs_states_pics;
                xqs_states_final2 = xqs_states_temp2;
                xqs_states2 = xqs_states_titles;
            }
        }

        // The nfc tile depends on LicenseChecker.hasNfc for this context.
        if (!LicenseChecker.hasNfc(activity)){
            int removeIndex = -1;
            for (int j = 0; j < xqs_states_final2.length; j++)
                if (xqs_states_final2[j].equals("nfc")) {
                    removeIndex = j;
                }
            if (removeIndex != -1){
                String[] xqs_states_temp2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_titles = new String[xqs_states_final2.length-1];
                String[] xqs_states_pics = new String[xqs_states_final3.length-1];
                int j = 0;
                for (int n = 0; n < xqs_states_final2.length; n++) {
                    if (n != removeIndex) {
                        xqs_states_temp2[j] = xqs_states_final2[n];
                        xqs_states_titles[j] = xqs_states2[n];
                        xqs_states_pics[j] = xqs_states_final3[n];
                        j++;
                    }
                }
                xqs_states_final3 = xqs_states_pics;
                xqs_states_final2 = xqs_states_temp2;
                xqs_states2 = xqs_states_titles;
            }
        }

        // The superuser tile stays if any one of the three listed root manager packages is
        // installed; it is removed only when all three are absent.
        if (!AppUtils.isPackageInstalled(activity, "eu.chainfire.supersu") && !AppUtils.isPackageInstalled(activity, "com.koushikdutta.superuser") && !AppUtils.isPackageInstalled(activity, "com.noshufou.android.su")) {
            int removeIndex = -1;
            for (int j = 0; j < xqs_states_final2.length; j++)
                if (xqs_states_final2[j].equals("xsuperuser")) {
                    removeIndex = j;
                }
            if (removeIndex != -1){
                String[] xqs_states_temp2 = new String[xqs_states_final2.length-1];
                String[] xqs_states_titles = new String[xqs_states_final2.length-1];
                String[] xqs_states_pics = new String[xqs_states_final3.length-1];
                int j = 0;
                for (int n = 0; n < xqs_states_final2.length; n++) {
                    if (n != removeIndex) {
                        xqs_states_temp2[j] = xqs_states_final2[n];
                        xqs_states_titles[j] = xqs_states2[n];
                        xqs_states_pics[j] = xqs_states_final3[n];
                        j++;
                    }
                }
                xqs_states_final3 = xqs_states_pics;
                xqs_states_final2 = xqs_states_temp2;
                xqs_states2 = xqs_states_titles;
            }
        }

        Prefs.getSettingsPrefs(activity).getString("torvevan_settings_qs_ALL", "");
        // value holds the enabled tiles and value2 holds the full display order; both are
        // semicolon-separated tile ids, and an empty string means nothing was saved yet.
        String value = Prefs.getSettingsPrefs(activity).getString("torvevan_settings_statusbar_minorqs_order", "");
        String value2 = Prefs.getSettingsPrefs(activity).getString("torvevan_settings_statusbar_minorqs_order_all", "");
        String val = "";
        // On first use the full order is seeded with every remaining id in array order, for
        // example "xtended;xonline;xsound;...", and written to both keys so every tile starts
        // enabled.
        if (value2.equals("")) {
            val = xqs_states_final2[0];
            // Joins the pruned ids with ';' and no trailing separator; the loop starts at 1
            // because element 0 seeds val.
            for (i = 1; i < xqs_states_final2.length; i++) {
                val = val + ";" + xqs_states_final2[i];
            }
            // commit() writes synchronously, so the seeded order is stored before the rows are
            // built from it.
            Prefs.getSettingsPrefs(activity).edit().putString("torvevan_settings_statusbar_minorqs_order_all", val).commit();
            Prefs.getSettingsPrefs(activity).edit().putString("torvevan_settings_statusbar_minorqs_order", val).commit();
            value = val;
            value2 = val;
        }
        // val is reset because from here on it tracks the ids already added, as a space-separated
        // list.
        val = "";
        // An empty or null enabled list falls back to the full order, so every tile shows as
        // checked instead of none.
        if (value == null || value.equals("")) {
            value = value2;
        }

        // Append the available tiles to the saved order
        for (String tileId : xqs_states_final2) {
            // An id is appended unless value2 contains both "id;" and ";id", which only holds for
            // an id with neighbours on both sides. An id saved first or last matches just one
            // pattern and is appended again, and the duplicate is skipped by the seen-check below.
            if (!(value2.contains(tileId + ";") && value2.contains(";" + tileId))) {
                value2 = value2 + ";" + tileId;
            }
        }
        // Splitting the merged order gives the sequence in which rows are added; ids that were
        // pruned above are still in this list and get no row.
        String[] realSet = value2.trim().split(";");
        for (i = 0; i < realSet.length; i++) {
            String tile = realSet[i];

            // Padding val and the probe with spaces means only whole ids match; for example, with
            // val " wifi gps", "gps" is skipped as already seen.
            if (!(val + " ").contains(" " + tile + " ")) {
                val = val + " " + tile;
                int pos = -1;
                // Finds the tile's position in the pruned arrays so its title and icon come from
                // the same index; stops at the first match.
                for (int j = 0; j < xqs_states_final2.length; j++)
                    if (xqs_states_final2[j].equals(tile)) {
                        pos = j;
                        break;
                    }
                // Wrapping value in ';' lets the first and last ids match too; for example, with
                // value "wifi;gps", ";gps;" is found in ";wifi;gps;", so gps is checked.
                boolean checked = (";" + value + ";").contains(";" + tile + ";");
                // An id that is saved but no longer available leaves pos at -1 and is silently
                // left out of the list.
                if (pos != -1) {
                    adapter.addRow(xqs_states2[pos],xqs_states_final3[pos],checked,tile);
                }
            }
        }


        // RippleDrawable exists only from API 21, so older versions keep the list's default
        // selector.
        if (Build.VERSION.SDK_INT >= 21) {
            TypedArray backgroundColorAttr = activity.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            int mWindowBackground2 = backgroundColorAttr.getColor(0, Integer.MIN_VALUE);
            backgroundColorAttr.recycle();
            int colorTouch;

            // White ripple on a dark background and black on a light one, so touch feedback stays
            // visible; the mask is a plain drawable of the background color.
            if (AppUtils.isDarkColor(mWindowBackground2)) {
                colorTouch = AppUtils.whiteTint;
            } else {
                colorTouch = AppUtils.blackTint;
            }
            list.setSelector(new RippleDrawable(ColorStateList.valueOf(colorTouch), null, new ColorDrawable(mWindowBackground2)));
        }
        // Draws the selector behind each row rather than over it, so the row's handle and text
        // stay uncovered.
        list.setDrawSelectorOnTop(false);

        // The divider comes from the theme's listDivider so it matches the other themed lists.
        TypedArray a2 = obtainStyledAttributes(new int[] {android.R.attr.listDivider});
        Drawable divider = a2.getDrawable(0);
        a2.recycle();

        list.setDivider(divider);
        // The adapter is attached only after every row has been added, then the drop listener is
        // set so reordering can start once the data is in place.
        list.setAdapter(adapter);
        list.setDropListener(new RearrangeMinorDragListener(this));



        // Tells the list to redraw with the full row set built above.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        // The flag is cleared before recreate() so the fresh instance's onResume does not recreate
        // again.
        if (recreatePending) {
            recreatePending = false;
            recreate();
        }

        View.inflate(this, R.layout.base, null);

        // super.onResume runs last, after any recreate request and the inflate call.
        super.onResume();
    }
}
