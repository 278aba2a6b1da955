/*
 * Runs a configured action when a slide panel target is chosen. The hooked method receives a view
 * and a target index; afterwards this hook asks the view for that target's drawable resource. For
 * each of the five glow drawables it reads that slot's action code, package and shortcut from
 * preferences and passes them, with the view's context, to SystemUiHooks.performAction.
 */
package garvetia;

import android.content.Context;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

final class SlidePanelTargetHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        final View v = (View) param.args[0];
        // The second argument is unboxed from Integer, so a null there throws before any check
        // runs.
        final int what = (Integer) param.args[1];
        // A null view or a target index of 0 does nothing.
        if (v != null && what != 0) {
            // The action runs with the target view's context, not the hooked object's.
            final Context mContext = v.getContext();
            // Map the target's resource id to its configured slide panel action
            switch ((Integer) XposedHelpers.callMethod(v, "getResourceIdForTarget", what)) {
                // Slot 1: when its preferences are unset, the action code defaults to 0 and both
                // the package and the shortcut default to empty strings.
                case R.drawable.torvevan_settings_glowview_1:
                    SystemUiHooks.performAction(
                            mContext,
                            Prefs.getSettingsXposedPrefs().getInt(
                                    "torvevan_settings_buttons_slidepanel_1", 0),
                            Prefs.getSettingsXposedPrefs()
                                    .getString(
                                            "torvevan_settings_buttons_slidepanel_1_package",
                                            ""),
                            Prefs.getSettingsXposedPrefs()
                                    .getString(
                                            "torvevan_settings_buttons_slidepanel_1_shortcut",
                                            ""));
                    // Each break keeps one selection from also running the next slot's action.
                    break;
                // Slot 2 uses the same defaults as slot 1.
                case R.drawable.torvevan_settings_glowview_2:
                    SystemUiHooks.performAction(
                            mContext,
                            Prefs.getSettingsXposedPrefs().getInt(
                                    "torvevan_settings_buttons_slidepanel_2", 0),
                            Prefs.getSettingsXposedPrefs()
                                    .getString(
                                            "torvevan_settings_buttons_slidepanel_2_package",
                                            ""),
                            Prefs.getSettingsXposedPrefs()
                                    .getString(
                                            "torvevan_settings_buttons_slidepanel_2_shortcut",
                                            ""));
                    break;
                // Slot 3 is the only slot whose action code defaults to 11 instead of 0, so an
                // unset slot 3 passes 11 to performAction.
                case R.drawable.torvevan_settings_glowview_3:
                    SystemUiHooks.performAction(
                            mContext,
                            Prefs.getSettingsXposedPrefs().getInt(
                                    "torvevan_settings_buttons_slidepanel_3", 11),
                            Prefs.getSettingsXposedPrefs()
                                    .getString(
                                            "torvevan_settings_buttons_slidepanel_3_package",
                                            ""),
                            Prefs.getSettingsXposedPrefs()
                                    .getString(
                                            "torvevan_settings_buttons_slidepanel_3_shortcut",
                                            ""));
                    break;
                // Slot 4 uses the same defaults as slot 1.
                case R.drawable.torvevan_settings_glowview_4:
                    SystemUiHooks
                            .performAction(
                                    mContext,
                                    Prefs.getSettingsXposedPrefs().getInt(
                                            "torvevan_settings_buttons_slidepanel_4", 0),
                                    Prefs.getSettingsXposedPrefs()
                                            .getString(
                                                    "torvevan_settings_buttons_slidepanel_4_package",
                                                    ""),
                                    Prefs.getSettingsXposedPrefs()
                                            .getString(
                                                    "torvevan_settings_buttons_slidepanel_4_shortcut",
                                                    ""));
                    break;
                // Slot 5 uses the same defaults as slot 1; a resource id that matches none of the
                // five cases leaves the switch and nothing runs.
                case R.drawable.torvevan_settings_glowview_5:
                    SystemUiHooks
                            .performAction(
                                    mContext,
                                    Prefs.getSettingsXposedPrefs().getInt(
                                            "torvevan_settings_buttons_slidepanel_5", 0),
                                    Prefs.getSettingsXposedPrefs()
                                            .getString(
                                                    "torvevan_settings_buttons_slidepanel_5_package",
                                                    ""),
                                    Prefs.getSettingsXposedPrefs()
                                            .getString(
                                                    "torvevan_settings_buttons_slidepanel_5_shortcut",
                                                    ""));
                    break;
            }
        }
    }
}
