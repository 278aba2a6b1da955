/*
 * After the hooked Settings method runs, inserts four extra entries into the HTC Settings header
 * list: a category heading and three entries that each launch an activity of the
 * torvevan.xtended.settings package. The position is taken from the existing wireless_settings
 * header, and all four insertions reuse that index together with the hooked call's first argument.
 * Each entry is a fresh HtcWrapHeader filled by reflection, prepared against the Settings
 * application and passed to the hooked object's addWrapHeader. The whole step is skipped when the
 * system preference is off; it defaults to on.
 */
package garvetia;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.HashMap;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

final class XtendedHeaderHook extends XC_MethodHook {

    /**
     * Kept for its class loader, which resolves the Settings classes on each call.
     */
    final XC_LoadPackage.LoadPackageParam lpparam;

    XtendedHeaderHook(XC_LoadPackage.LoadPackageParam param) {
        super();
        this.lpparam = param;
    }

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        // The Settings Application supplies resources, the package manager and the argument passed
        // to prepareExtraInfo.
        Application app = (Application) XposedHelpers.callStaticMethod(
                XposedHelpers.findClass("com.android.settings.framework.app.HtcSettingsApplication",
                        this.lpparam.classLoader),
                "getApplication");

        boolean isSystemPrefOn = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_system_xtended", true);

        if (isSystemPrefOn) {
            HashMap map = (HashMap) XposedHelpers.getStaticObjectField(
                    XposedHelpers.findClass("com.android.settings.framework.activity.HtcIEntryProvider$Stub",
                            this.lpparam.classLoader),
                    "sWrapHeaderMap");
            // The id is widened to long before map.get because a boxed Integer key never equals a
            // boxed Long key. This lookup sits outside the per-entry try blocks, so a missing
            // wireless_settings header makes the hook throw and no entry is added.
            int mLoc = XposedHelpers.getIntField(map.get((long) app.getResources().getIdentifier(
                            "wireless_settings", "id", lpparam.packageName)), "index");
            Class<?> wrapperHeader = XposedHelpers.findClass(
                    "com.android.settings.framework.activity.HtcWrapHeader", this.lpparam.classLoader);

            // Xtended Category
            try {
                // Each entry has its own try, so a failure in one leaves the others to be
                // attempted.
                Object o = XposedHelpers.findConstructorExact(wrapperHeader).newInstance();
                Object info = XposedHelpers.getObjectField(o, "info");
                {
                    XposedHelpers.setObjectField(o, "type", XposedHelpers.getStaticObjectField(
                            XposedHelpers.findClass("com.android.settings.framework.activity.HtcWrapHeader$Type",
                                    this.lpparam.classLoader), "CATEGORY"));
                    // Unlike the entries below, which set packageName and a titleRes id, the
                    // category gets a resolved title string read from the module package's
                    // resources.
                    XposedHelpers.setObjectField(info, "title", app.getPackageManager().getResourcesForApplication("torvevan.xtended.settings").getString(R.string.torvevan_settings_xtended_category));
                }
                // The header is completed with prepareExtraInfo before insertion, and every block
                // keeps this order.
                XposedHelpers.callMethod(o, "prepareExtraInfo", app);
                // Every insertion passes the same index mLoc along with the hooked call's first
                // argument.
                XposedHelpers.callMethod(param.thisObject, "addWrapHeader", o, mLoc, param.args[0]);
            } catch (Throwable throwable) {
            }

            // Xtended
            try {
                Object o = XposedHelpers.findConstructorExact(wrapperHeader).newInstance();
                Object info = XposedHelpers.getObjectField(o, "info");
                {
                    XposedHelpers.setObjectField(o, "type", XposedHelpers.getStaticObjectField(
                            XposedHelpers.findClass("com.android.settings.framework.activity.HtcWrapHeader$Type",
                                    this.lpparam.classLoader), "NORMAL"));
                    XposedHelpers.setObjectField(info, "packageName", "torvevan.xtended.settings");
                    XposedHelpers.setObjectField(info, "iconRes", R.drawable.torvevan_xtended_icon);
                    // The Sense version string is parsed as a float, and 6.0 or higher swaps in
                    // the dark icon: "6.0" picks the dark one and "5.5" the normal one. An
                    // unparsable string throws into this block's catch, so the entry is not added.
                    if (Float.valueOf(AppUtils.getSenseVersion()) >= 6.0) {
                    XposedHelpers.setObjectField(info, "iconRes", R.drawable.torvevan_xtended_dark);
                    }
                    XposedHelpers.setObjectField(info, "titleRes", R.string.torvevan_settings_xtended);
                    // The entry opens the module's Main activity through an explicit MAIN intent.
                    XposedHelpers.setObjectField(info, "intent", (new Intent("android.intent.action.MAIN")).setComponent(new ComponentName("torvevan.xtended.settings", "torvevan.xtended.settings.Main")));
                    // Each of the three entries gets its own anchor string.
                    XposedHelpers.setObjectField(o, "anchor", "xtended_settings");
                }
                XposedHelpers.callMethod(o, "prepareExtraInfo", app);
                XposedHelpers.callMethod(param.thisObject, "addWrapHeader", o, mLoc, param.args[0]);
            } catch (Throwable throwable) {
            }

            // Xtended online
            try {
                Object o = XposedHelpers.findConstructorExact(wrapperHeader).newInstance();
                Object info = XposedHelpers.getObjectField(o, "info");
                {
                    XposedHelpers.setObjectField(o, "type", XposedHelpers.getStaticObjectField(
                            XposedHelpers.findClass("com.android.settings.framework.activity.HtcWrapHeader$Type",
                                    this.lpparam.classLoader), "NORMAL"));
                    XposedHelpers.setObjectField(info, "packageName", "torvevan.xtended.settings");
                    XposedHelpers.setObjectField(info, "iconRes", R.drawable.torvevan_xtended_online_icon);
                    if (Float.valueOf(AppUtils.getSenseVersion()) >= 6.0) {
                    XposedHelpers.setObjectField(info, "iconRes", R.drawable.torvevan_xtended_online_dark);
                    }
                    XposedHelpers.setObjectField(info, "titleRes", R.string.torvevan_settings_xtended_online);
                    // Same shape as the entry above, differing only in icons, title, the Online
                    // target activity and the anchor.
                    XposedHelpers.setObjectField(info, "intent", (new Intent("android.intent.action.MAIN")).setComponent(new ComponentName("torvevan.xtended.settings", "torvevan.xtended.settings.Online")));
                    XposedHelpers.setObjectField(o, "anchor", "xtended_online");
                }
                XposedHelpers.callMethod(o, "prepareExtraInfo", app);
                XposedHelpers.callMethod(param.thisObject, "addWrapHeader", o, mLoc, param.args[0]);
            } catch (Throwable throwable) {
            }

            // Xtended sound
            try {
                Object o = XposedHelpers.findConstructorExact(wrapperHeader).newInstance();
                Object info = XposedHelpers.getObjectField(o, "info");
                {
                    XposedHelpers.setObjectField(o, "type", XposedHelpers.getStaticObjectField(
                            XposedHelpers.findClass("com.android.settings.framework.activity.HtcWrapHeader$Type",
                                    this.lpparam.classLoader), "NORMAL"));
                    XposedHelpers.setObjectField(info, "packageName", "torvevan.xtended.settings");
                    XposedHelpers.setObjectField(info, "iconRes", R.drawable.torvevan_xtended_sound_icon);
                    if (Float.valueOf(AppUtils.getSenseVersion()) >= 6.0) {
                    XposedHelpers.setObjectField(info, "iconRes", R.drawable.torvevan_xtended_sound_dark);
                    }
                    XposedHelpers.setObjectField(info, "titleRes", R.string.torvevan_settings_xtended_sound);
                    // Same shape again, here targeting the Sound activity.
                    XposedHelpers.setObjectField(info, "intent", (new Intent("android.intent.action.MAIN")).setComponent(new ComponentName("torvevan.xtended.settings", "torvevan.xtended.settings.Sound")));
                    XposedHelpers.setObjectField(o, "anchor", "xtended_sound");
                }
                XposedHelpers.callMethod(o, "prepareExtraInfo", app);
                XposedHelpers.callMethod(param.thisObject, "addWrapHeader", o, mLoc, param.args[0]);
            } catch (Throwable throwable) {
            }
        }
    }
}
