/*
 * Restyles the quick settings tile containers after the hooked method runs. It acts only when the
 * method's first argument is the main or the minor container held by the hooked object. For the
 * main container it calls QuickSettingsHook.addTiles, then colours each LinearLayout tile grey, or
 * black on KitKat and older, or with the user's tile, label and label-background colours when
 * custom tiles are enabled. For the minor container it calls QuickSettingsHook3.addTiles, sizes
 * each tile to a fifth of the shorter screen side, colours it and shows or hides labels. View ids
 * are resolved by name in the hooked package.
 */
package garvetia;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.Main_Tools.AppUtils;

final class QuickSettingsColourHook extends XC_MethodHook {
    /**
     * Hooked package info; its packageName resolves the tile view ids by name, and it is handed to
     * both addTiles calls.
     */
    final XC_LoadPackage.LoadPackageParam packageParam;

    QuickSettingsColourHook(
            final XC_LoadPackage.LoadPackageParam lpparam) {
        super();
        packageParam = lpparam;
    }

    @Override
    protected void afterHookedMethod(final MethodHookParam param) {
        // Read without a try, so the hooked object must have an mContext field or the hook throws
        // before any styling.
        final Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
        ViewGroup qsView = null;
        try {
            // mQSPanel is optional; if it is absent qsView stays null and only serves as the
            // fallback value for qsView2.
            qsView = (ViewGroup) XposedHelpers.getObjectField(
                    param.thisObject, "mQSPanel");
        } catch (Throwable t) {
        }
        // Falls back to mQSPanel when mContainerView is missing
        ViewGroup qsView2 = qsView;
        // Both container fields are read in one try, so if mContainerView is absent
        // mContainerView2 is never read and the minor branch is skipped; if only mContainerView2
        // is absent, qsView2 is already set and qsViewMinor stays null.
        ViewGroup qsViewMinor = null;
        try {
            qsView2 = (ViewGroup) XposedHelpers.getObjectField(
                    param.thisObject, "mContainerView");
            qsViewMinor = (ViewGroup) XposedHelpers.getObjectField(
                    param.thisObject, "mContainerView2");
        } catch (Throwable t) {
        }
        // Styling runs only when the view passed as the hooked method's first argument is the main
        // container itself; calls for other views leave everything untouched.
        if ((qsView2 != null) && (param.args[0].equals(qsView2))) {
            // Called before the loop, so any children it adds to qsView2 are styled along with the
            // existing ones.
            QuickSettingsHook.addTiles(packageParam, param);
            // Set a grey background for tiles
            int ccc = Color.parseColor("#ff404040");
            // Black tiles on KitKat and older
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                ccc = Color.BLACK;
            }
            // Only LinearLayout children are treated as tiles; any other child is skipped.
            for (int i = 0; i < qsView2.getChildCount(); i++) {
                View localView = qsView2.getChildAt(i);
                if ((localView instanceof LinearLayout)) {
                    // Get the quick settings text label
                    View qsText = localView.findViewById(context
                            .getResources().getIdentifier("quick_setting_text",
                                    "id", packageParam.packageName));
                    // Get the quick settings footer
                    View qsfooter = localView.findViewById(context
                            .getResources().getIdentifier(
                                    "quick_setting_footer", "id",
                                    packageParam.packageName));
                    localView.setBackgroundColor(ccc);
                    // From API 21 the tile background becomes a white-tinted ripple with no
                    // content or mask, replacing the colour just set, so the colour is put on the
                    // container and shows through each tile.
                    if (Build.VERSION.SDK_INT >= 21) {
                        localView
                                .setBackground(new RippleDrawable(ColorStateList
                                        .valueOf(AppUtils.whiteTint), null,
                                        null));
                        AppUtils.applyRippleHotspot(localView);
                        qsView2.setBackgroundColor(ccc);
                    } else {
                        localView.setBackgroundColor(ccc);
                    }
                    if (qsText != null) {
                        qsText.setVisibility(View.VISIBLE);
                        // Colour 0 is fully transparent, so label and footer show the tile
                        // background behind them.
                        qsText.setBackgroundColor(0);
                        ((TextView) qsText).setTextColor(Color.WHITE);
                    }
                    if (qsfooter != null) {
                        qsfooter.setBackgroundColor(0);
                    }
                    // With custom tiles enabled the defaults above are overwritten; c falls back
                    // to the base colour ccc when no colour is saved.
                    if (Prefs.getSettingsXposedPrefs().getBoolean(
                            "torvevan_settings_statusbar_tileqs_enable",
                            false) == true) {
                        int c = Prefs
                                .getSettingsXposedPrefs()
                                .getInt(
                                        "torvevan_settings_statusbar_tileqs_colour",
                                        ccc);
                        if (Build.VERSION.SDK_INT >= 21) {
                            // The ripple tint contrasts with the chosen colour: a dark c gets the
                            // white tint, any other colour the black tint.
                            int cc = AppUtils.blackTint;
                            if (AppUtils.isDarkColor(c)) {
                                cc = AppUtils.whiteTint;
                            }
                            localView
                                    .setBackground(new RippleDrawable(
                                            ColorStateList.valueOf(cc), null,
                                            null));
                            AppUtils.applyRippleHotspot(localView);
                            qsView2.setBackgroundColor(c);
                        } else {
                            localView.setBackgroundColor(c);
                        }
                        if (Prefs
                                .getSettingsXposedPrefs()
                                .getBoolean(
                                        "torvevan_settings_statusbar_tileqs_labels_hide",
                                        false) == false) {
                            // Label background colour, which also defaults to the base grey or
                            // black.
                            int cc = Prefs
                                    .getSettingsXposedPrefs()
                                    .getInt(
                                            "torvevan_settings_statusbar_tileqs_labelsbg_colour",
                                            ccc);
                            // A label colour equal to the tile colour is cleared to transparent,
                            // so both being 0xff404040 gives 0 and the label draws no separate
                            // block.
                            if (c == cc) {
                                cc = 0;
                            }
                            if (qsText != null) {
                                qsText.setBackgroundColor(cc);
                                ((TextView) qsText)
                                        .setTextColor(Prefs
                                                .getSettingsXposedPrefs()
                                                .getInt(
                                                        "torvevan_settings_statusbar_tileqs_labels_colour",
                                                        Color.WHITE));
                            }
                            if (qsfooter != null) {
                                qsfooter.setBackgroundColor(cc);
                            }
                        } else if (qsText != null) {
                            // INVISIBLE hides the label but keeps its space, so the tile layout
                            // does not shift.
                            qsText.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
            qsView2.invalidate();
        }
        // Checked independently of the main container, again against the hooked method's first
        // argument.
        if ((qsViewMinor != null) && (param.args[0].equals(qsViewMinor))) {
            QuickSettingsHook3.addTiles(packageParam, param);
            // Taking the shorter display side gives the same tile width in portrait and landscape.
            int screenw = Math.min(
                    context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
            for (int i = 0; i < qsViewMinor.getChildCount(); i++) {
                // Each child is cast straight to LinearLayout, so the minor container must hold
                // only LinearLayouts with LinearLayout.LayoutParams.
                LinearLayout localView = (LinearLayout) qsViewMinor
                        .getChildAt(i);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) localView.getLayoutParams();
                // screenw / 5 is integer division, so the floor changes nothing: a 1080-pixel side
                // gives 216-pixel tiles, and 1082 also gives 216.
                lp.width = (int) Math.floor(screenw / 5);
                localView.setLayoutParams(lp);

                localView
                        .setBackgroundColor(Prefs
                                .getSettingsXposedPrefs()
                                .getInt(
                                        "torvevan_settings_statusbar_minorqs_colour",
                                        Color.BLACK));
                // The label is cast and used without a null check, so each minor tile must contain
                // a quick_setting_text TextView.
                View qsText = localView.findViewById(context.getResources()
                        .getIdentifier("quick_setting_text", "id",
                                packageParam.packageName));
                ((TextView) qsText).setTextColor(Prefs
                        .getSettingsXposedPrefs()
                        .getInt(
                                "torvevan_settings_statusbar_minorqs_labels_colour",
                                Color.WHITE));
                View qsfooter = localView.findViewById(context.getResources()
                        .getIdentifier("quick_setting_footer", "id",
                                packageParam.packageName));
                if (qsfooter != null) {
                    qsfooter.setBackgroundColor(0);
                }
                if (Prefs
                        .getSettingsXposedPrefs()
                        .getBoolean(
                                "torvevan_settings_statusbar_minorqs_labels_hide",
                                false) == false) {
                    // A visible label gets the image padding reset to zero; with labels hidden the
                    // label is GONE, freeing its space, and the image gets 20 pixels of bottom
                    // padding instead.
                    qsText.setVisibility(View.VISIBLE);
                    View minorImage = localView.findViewById(localView
                            .getResources().getIdentifier("quick_setting_image", "id",
                                    packageParam.packageName));
                    minorImage.setPadding(0, 0, 0, 0);
                } else {
                    qsText.setVisibility(View.GONE);
                    View minorImage = localView.findViewById(localView
                            .getResources().getIdentifier("quick_setting_image", "id",
                                    packageParam.packageName));
                    minorImage.setPadding(0, 0, 0, 20);
                }
                // Long-click handling is attached to every minor tile after it is styled.
                SystemUiHooks.applyLongClickListener(localView);
            }
            qsViewMinor.invalidate();
        }
    }
}
