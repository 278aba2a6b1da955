/*
 * Adjusts the quick settings header after its hooked method runs, based on whether the header is
 * expanded and on the API level. When the header is collapsed, it sets which settings buttons show
 * and how wide the multi-user switch is. When a click listener is present, the switch gets it and,
 * if the header is expanded, may get a replacement chosen by settings. Fields are read
 * reflectively, and most reads sit in their own try, so a missing field only skips that step.
 */
package garvetia;

import android.content.Context;
import android.os.Build;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

final class QsHeaderHook extends XC_MethodHook {
    protected void afterHookedMethod(MethodHookParam methodHookParam) {
        View.OnClickListener onClickListener = null;
        Context context = ((View) methodHookParam.thisObject).getContext();
        boolean expanded = false;
        // Expanded state comes from whichever of two field names exists, with the later one
        // winning. If neither exists, the header is treated as collapsed.
        try {
            expanded = XposedHelpers.getBooleanField(methodHookParam.thisObject, "expanded");
        } catch (Throwable th) {
        }
        try {
            expanded = XposedHelpers.getBooleanField(methodHookParam.thisObject, "mExpanded");
        } catch (Throwable th) {
        }
        // On API 22 only, the user switch is hidden when the header is expanded and the
        // user-switch setting is off.
        if (Build.VERSION.SDK_INT == 22) {
            try {
                View userSwitch = (View) XposedHelpers.getObjectField(methodHookParam.thisObject, "mMultiUserSwitch");
                expanded = XposedHelpers.getBooleanField(methodHookParam.thisObject, "expanded");
                if (userSwitch != null && expanded && !Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_header_user_switch", true)) {
                    userSwitch.setVisibility(View.GONE);
                }
            } catch (Throwable th) {
            }
        }
        if (Build.VERSION.SDK_INT >= 21 && !expanded) {
            View settingsButton = null;
            try {
                settingsButton = (View) XposedHelpers.getObjectField(methodHookParam.thisObject, "settingButton");
                // The button reference is kept even if reading the Sense version fails, so the
                // style check below can still show it.
                if (Float.valueOf(AppUtils.getSenseVersion()).floatValue() < 7.0f) {
                    settingsButton.setVisibility(View.VISIBLE);
                } else {
                    settingsButton.setVisibility(View.GONE);
                }
            } catch (Throwable th) {
            }
            View qsSettingsButton = null;
            try {
                qsSettingsButton = (View) XposedHelpers.getObjectField(methodHookParam.thisObject, "qsettingsButton");
                qsSettingsButton.setVisibility(View.VISIBLE);
            } catch (Throwable th) {
            }
            View userSwitchView = null;
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    userSwitchView = (View) XposedHelpers.getObjectField(methodHookParam.thisObject, "mMultiUserSwitch");
                    int dimensionPixelSize = context.getResources()
                            .getDimensionPixelSize(context.getResources().getIdentifier("multi_user_switch_width_collapsed",
                                    "dimen", "com.android.systemui"));
                    // If the switch is not collapsible, its collapsed width is set equal to the
                    // expanded width; otherwise it takes the system dimen. updateMultiUserSwitch
                    // then applies the new width.
                    int intField = XposedHelpers.getIntField(methodHookParam.thisObject, "mMultiUserSwitchWidthExpanded");
                    if (!AppUtils.isUserSwitchCollapsible()) {
                        XposedHelpers.setIntField(methodHookParam.thisObject, "mMultiUserSwitchWidthCollapsed", intField);
                    } else {
                        XposedHelpers.setIntField(methodHookParam.thisObject, "mMultiUserSwitchWidthCollapsed", dimensionPixelSize);
                    }
                    XposedHelpers.callMethod(methodHookParam.thisObject, "updateMultiUserSwitch", new Object[0]);
                } catch (Throwable th) {
                }
            }
            // Style 0 shows the settings button, hides the quick settings button and collapses the
            // user switch to width 0. userSwitchView is only set on API 23 and later, so the width
            // change happens there only.
            if (Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_qs_style", 1) == 0) {
                if (settingsButton != null) {
                    settingsButton.setVisibility(View.VISIBLE);
                }
                if (qsSettingsButton != null) {
                    qsSettingsButton.setVisibility(View.GONE);
                }
                if (userSwitchView != null) {
                    XposedHelpers.setIntField(methodHookParam.thisObject, "mMultiUserSwitchWidthCollapsed", 0);
                    XposedHelpers.callMethod(methodHookParam.thisObject, "updateMultiUserSwitch", new Object[0]);
                }

            }
        }
        try {
            onClickListener = (View.OnClickListener) XposedHelpers.getObjectField(methodHookParam.thisObject, "mClickListener");
        } catch (Throwable th) {
        }
        // The header's own listener is set on the user switch first. When the header is expanded,
        // style 2 or, failing that, the tile setting replaces it with a listener built from this
        // hook and the context.
        if (onClickListener != null) {
            View multiUserSwitch = (View) XposedHelpers.getObjectField(methodHookParam.thisObject, "mMultiUserSwitch");
            multiUserSwitch.setOnClickListener(onClickListener);
            if (expanded) {
                if (Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_qs_style", 1) == 2) {
                    multiUserSwitch.setOnClickListener(new RearrangeListEqsClickListener(this, context));
                } else if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_tileqs_enable", false)) {
                    multiUserSwitch.setOnClickListener(new RearrangeTileClickListener2(this, context));
                }
            }
        }
    }
}
