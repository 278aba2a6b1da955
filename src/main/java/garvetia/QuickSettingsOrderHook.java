/*
 * Publishes the tile names from the hooked object's static QS_MAPPING to the settings app, then
 * rebuilds the tile lists the hooked object holds. After the hooked method returns, it joins the
 * mapping's names into a semicolon list and stores it under torvevan_settings_qs_ALL. When custom
 * tiles are enabled it reads the saved order and strips tiles the device cannot offer. It keeps
 * only names found in the mapping or in a fixed set of x-prefixed tiles, and stores the result in
 * qsContent. On KitKat and older it repeats this for the minor row into qsContent2.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.UserManager;
import android.util.Log;

import de.robv.android.xposed.XC_MethodHook;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.Main_Tools.LicenseChecker;
import torvevan.xtended.settings.Main_Tools.AppUtils;

import static de.robv.android.xposed.XposedHelpers.getObjectField;
import static de.robv.android.xposed.XposedHelpers.getStaticObjectField;
import static de.robv.android.xposed.XposedHelpers.setObjectField;

final class QuickSettingsOrderHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(final MethodHookParam param) {
        // Get the QS tile order
        final Context context = (Context) getObjectField(param.thisObject, "mContext");
        // At most one of qsString and qsPrefMapping ends up set, depending on whether QS_MAPPING
        // is a String[] or a String[][]; qsAll stays null until a name is added.
        String[] qsString = null;
        String[][] qsPrefMapping = null;
        String qsAll = null;
        // Class of the hooked object, holding QS_MAPPING
        final Class<?> systemUIClass = param.thisObject.getClass();

        // Get qs tile names
        try {
            // Get QS prefs mappings
            qsPrefMapping = (String[][]) getStaticObjectField(
                    systemUIClass, "QS_MAPPING");
            // Collect the tile names into a semicolon separated list
            for (String[] aQsPrefMapping : qsPrefMapping) {
                // qsAll is created at the first name, so it stays null when QS_MAPPING is absent,
                // empty or of neither type, and nothing is stored. For entries starting "wifi" and
                // "gps" it becomes "wifi;gps;", with a trailing semicolon.
                if (qsAll == null) {
                    qsAll = "";
                }
                qsAll += aQsPrefMapping[0] + ";";
            }
        } catch (Throwable t) {
        }
        try {
            // The same field is read again as a flat String[]; the cast that does not match the
            // field's type throws and is swallowed, so only one of the two loops adds names.
            qsString = (String[]) getStaticObjectField(systemUIClass,
                    "QS_MAPPING");
            for (String aQsPrefMapping : qsString) {
                if (qsAll == null) {
                    qsAll = "";
                }
                qsAll += aQsPrefMapping + ";";
            }
        } catch (Throwable t) {
        }

        // Stored only when at least one name was collected.
        if (qsAll != null) {
            try {
                // Open the Xtended_Settings preferences file through the
                // non-public SharedPreferencesImpl constructor
                Constructor<?> constructor = Class
                        .forName("android.app.SharedPreferencesImpl")
                        .getDeclaredConstructor(File.class, int.class);
                // The constructor is not public, so it must be made accessible before newInstance.
                constructor.setAccessible(true);
                // The file is opened by absolute path in the settings app's data directory and
                // written with commit, which writes synchronously before the ordering below runs.
                SharedPreferences settingsPrefs = (SharedPreferences) constructor
                        .newInstance(
                                new File(
                                        "/data/data/torvevan.xtended.settings/shared_prefs/Xtended_Settings.xml"),
                                Context.MODE_WORLD_READABLE); // Make it world
                                                              // readable
                settingsPrefs.edit().putString("torvevan_settings_qs_ALL", qsAll)
                        .commit(); // Store all QS tile names for Xtended_Settings
                                   // to retrieve
            } catch (Throwable t) {
                // Any failure in reflection or writing is only logged; tile ordering still
                // proceeds.
                Log.e("EXAMPLEMAKER PUT PREFS", t.toString());
            }
        }

        // The main list is rebuilt only when custom tiles are enabled; otherwise qsContent keeps
        // what the hooked method set.
        if (Prefs.getSettingsXposedPrefs()
                .getBoolean("torvevan_settings_statusbar_tileqs_enable",
                        false)) {
            // The saved order falls back to the full default list, and the stored name
            // pwr_saver_ex is renamed to power_saver_ex before any filtering.
            String qsOrder = Prefs
                    .getSettingsXposedPrefs()
                    .getString(
                            "torvevan_settings_statusbar_tileqs_order",
                            "user_card;xtended;xonline;xsound;brightness;xsettings;wifi;bluetooth;airplane;power_saver;rotation;mobile_data;sound_profile;wifi_hotspot;screenshot;gps;roaming;vo_wifi;glove;xflashlight;xfont;xreboot;xautoanswer;xsuperuser;xtaskmanager;xposed;media_output;auto_sync;xringtone;timeout;sync_all;do_not_disturb;finger_print;xdata_usage;mini_lite;nfc;pwr_saver_ex;xnetworkmode;xadb")
                    .replace("pwr_saver_ex", "power_saver_ex");

            // Remove Fingerprint section if needed
            if (!LicenseChecker.hasFingerprint()) {
                // Each removal deletes the name with its following semicolon, and the second
                // replace catches it as the last entry with the preceding one: removing gps from
                // "wifi;gps;nfc" gives "wifi;nfc", and from "wifi;gps" gives "wifi".
                qsOrder = qsOrder.replace("finger_print;", "")
                        .replace(";finger_print", "");
            }

            // Remove NFC if we need to
            if (!LicenseChecker.hasNfc(context)) {
                qsOrder = qsOrder.replace("nfc;", "").replace(";nfc", "");
            }

            // Remove Xposed if it's not installed
            if (!AppUtils.isPackageInstalled(context,
                    "de.robv.android.xposed.installer")) {
                qsOrder = qsOrder.replace("xposed;", "").replace(";xposed", "");
            }
            // Remove Taskmanager tile if it's not installed
            if (!AppUtils.isPackageInstalled(context,
                    "com.htc.taskmanager")) {
                qsOrder = qsOrder.replace("xtaskmanager;", "").replace(
                        ";xtaskmanager", "");
            }
            // Remove Data usage tile if it's not installed
            if (!AppUtils.isPackageInstalled(context,
                    "com.htc.usage")) {
                // xdata_usage; is removed before data_usage; so that the later replace cannot
                // strip the tail of "xdata_usage;" and leave a stray "x".
                qsOrder = qsOrder.replace("xdata_usage;", "")
                        .replace("data_usage;", "").replace(
                        ";data_usage", "");
            }
            // Remove Wi-Fi hotspot tile if it's not installed
            if (!AppUtils.isPackageInstalled(context, "com.htc.WifiRouter")) {
                qsOrder = qsOrder.replace("wifi_hotspot;", "").replace(
                        ";wifi_hotspot", "");
            }
            // Remove Ringtone tile if it's not installed
            if (!AppUtils.isPackageInstalled(context,
                    "com.htc.widget.ringtone")) {
                qsOrder = qsOrder.replace("xringtone;", "").replace(
                        ";xringtone", "");
            }
            // Remove Data usage shortcut tile if it's not installed
            if (!AppUtils.isPackageInstalled(context,
                    "com.htc.usage")) {
                qsOrder = qsOrder.replace("xdata_usage;", "").replace(
                        ";xdata_usage", "");
            }
            // Remove Flash tile if the device doesn't have a camera flash
            // or the flashlight isn't supported
            if (!context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH)
                    || !AppUtils.isHtcDevice()) {
                // The flashlight tile is kept only on an HTC device that also reports a camera
                // flash.
                qsOrder = qsOrder.replace("xflashlight;", "").replace(
                        ";xflashlight", "");
            }

            // Removing glove mode if needed
            boolean b = false;
            // Glove support is probed by reflection on the input manager; if hasGloveMode is
            // absent, the call fails, or it returns null (unboxing throws), b stays false and the
            // glove tile is removed.
            try {
                // Check glove mode support
                InputManager im = (InputManager) context
                        .getSystemService(Context.INPUT_SERVICE);
                Method hasGloveMode = im.getClass().getMethod("hasGloveMode");
                b = (Boolean) hasGloveMode.invoke(im);
            } catch (Throwable t) {
            }
            if (b == false) {
                qsOrder = qsOrder.replace("glove;", "").replace(";glove", "");
            }
            // Removing voWiFi mode if needed
            if (!AppUtils.isSprintDevice()) {
                // vo_wifi is kept only when AppUtils.isSprintDevice is true.
                qsOrder = qsOrder.replace("vo_wifi;", "").replace(";vo_wifi",
                        "");
            }

            // Removing do not disturb mode if needed
            if (new Intent("com.htc.settings.DND_SETTINGS").resolveActivityInfo(
                    context.getPackageManager(), 0) == null
                    && new Intent("android.settings.ZEN_MODE_SETTINGS")
                            .resolveActivityInfo(context.getPackageManager(),
                                    0) == null) {
                // do_not_disturb is kept if either the HTC or the platform zen mode settings
                // screen resolves to an activity.
                qsOrder = qsOrder.replace("do_not_disturb;", "").replace(
                        ";do_not_disturb", "");
            }

            // Removing Superuser tile if needed
            if (!AppUtils.isPackageInstalled(context, "eu.chainfire.supersu")
                    && !AppUtils.isPackageInstalled(context,
                            "com.koushikdutta.superuser")
                    && !AppUtils.isPackageInstalled(context,
                            "com.noshufou.android.su")) {
                // xsuperuser is kept if any one of the three listed packages is installed.
                qsOrder = qsOrder.replace("xsuperuser;", "").replace(
                        ";xsuperuser", "");
            }
            // Removing Media output tile if needed
            if (!AppUtils.isPackageInstalled(context, "com.htc.wifidisplay")) {
                qsOrder = qsOrder.replace("media_output;", "").replace(
                        ";media_output", "");
            }

            // Removing Power saver tile if needed
            if (!AppUtils.isPackageInstalled(context, "com.htc.htcpowermanager")) {
                qsOrder = qsOrder.replace("power_saver;", "").replace(
                        ";power_saver", "");
            }
            // Removing Power saver (Extreme mode) if needed
            if (!AppUtils.isPackageInstalled(context, "com.htc.powersavinglauncher")) {
                qsOrder = qsOrder.replace("power_saver_ex;", "").replace(
                        ";power_saver_ex", "");
            }

            // Removing user card if needed
            try {
                ((UserManager) context.getSystemService(Context.USER_SERVICE))
                        .getUserCount();
            } catch (Throwable t) {
                // user_card is removed only when getUserCount throws; its result is never used, so
                // the call serves only as a probe.
                qsOrder = qsOrder.replace("user_card;", "").replace(
                        ";user_card", "");
            }

            // Split up the order
            String[] qsTemp = qsOrder.split(";");
            // Titles keep the saved order; blanks left by split and names matching nothing are
            // dropped.
            ArrayList<String> qsConfig = new ArrayList<String>();

            for (String qsTitle : qsTemp) {
                // A title is kept if it equals a mapping name or is one of the fixed x-names. An
                // x-name matches on the first entry, so it still needs a non-empty mapping. For
                // order "wifi;xtended;foo" and mapping names wifi and gps the list becomes [wifi,
                // xtended].
                if (qsPrefMapping != null) {
                    for (String[] aQsPrefMapping : qsPrefMapping) {
                        if (qsTitle.equals(aQsPrefMapping[0])
                                || qsTitle.equals("xtended")
                                || qsTitle.equals("xonline")
                                || qsTitle.equals("xsound")
                                || qsTitle.equals("xflashlight")
                                || qsTitle.equals("xfont")
                                || qsTitle.equals("xreboot")
                                || qsTitle.equals("xautoanswer")
                                || qsTitle.equals("xnetworkmode")
                                || qsTitle.equals("xadb")
                                || qsTitle.equals("xsuperuser")
                                || qsTitle.equals("xtaskmanager")
                                || qsTitle.equals("xposed")
                                || qsTitle.equals("xsettings")
                                || qsTitle.equals("xringtone")
                                || qsTitle.equals("xdata_usage")) {
                            // break stops at the first match, so one occurrence of a title is
                            // added only once even if several entries would match it.
                            qsConfig.add(qsTitle);
                            break;
                        }
                    }
                }
                // Only one mapping form is ever set, so no title is added by both loops; the
                // finished list then replaces the hooked object's qsContent field.
                if (qsString != null) {
                    for (String aQsPrefMapping : qsString) {
                        if (qsTitle.equals(aQsPrefMapping)
                                || qsTitle.equals("xtended")
                                || qsTitle.equals("xonline")
                                || qsTitle.equals("xsound")
                                || qsTitle.equals("xflashlight")
                                || qsTitle.equals("xfont")
                                || qsTitle.equals("xreboot")
                                || qsTitle.equals("xautoanswer")
                                || qsTitle.equals("xnetworkmode")
                                || qsTitle.equals("xadb")
                                || qsTitle.equals("xsuperuser")
                                || qsTitle.equals("xtaskmanager")
                                || qsTitle.equals("xposed")
                                || qsTitle.equals("xsettings")
                                || qsTitle.equals("xringtone")
                                || qsTitle.equals("xdata_usage")) {
                            qsConfig.add(qsTitle);
                            break;
                        }
                    }
                }
            }
            // Remap tile order
            setObjectField(param.thisObject, "qsContent", qsConfig);
        }

        // Do same for minor tiles
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // The minor row is rebuilt on KitKat and older whether or not custom tiles are
            // enabled, from its own saved order with the same default list.
            String qsOrder2 = Prefs
                    .getSettingsXposedPrefs()
                    .getString(
                            "torvevan_settings_statusbar_minorqs_order",
                            "user_card;xtended;xonline;xsound;brightness;xsettings;wifi;bluetooth;airplane;power_saver;rotation;mobile_data;sound_profile;wifi_hotspot;screenshot;gps;roaming;vo_wifi;glove;xflashlight;xfont;xreboot;xautoanswer;xsuperuser;xtaskmanager;xposed;media_output;auto_sync;xringtone;timeout;sync_all;do_not_disturb;finger_print;xdata_usage;mini_lite;nfc;pwr_saver_ex;xnetworkmode;xadb")
                    .replace("pwr_saver_ex", "power_saver_ex");

            // Remove Fingerprint section if needed
            if (!LicenseChecker.hasFingerprint()) {
                // The same removals as for the main list follow. This block has no user card
                // probe; user_card is dropped in the loop below instead.
                qsOrder2 = qsOrder2.replace("finger_print;", "").replace(
                        ";finger_print", "");
            }

            // Remove NFC if we need to
            if (!LicenseChecker.hasNfc(context)) {
                qsOrder2 = qsOrder2.replace("nfc;", "").replace(";nfc", "");
            }

            // Remove Xposed if it's not installed
            if (!AppUtils.isPackageInstalled(context,
                    "de.robv.android.xposed.installer")) {
                qsOrder2 = qsOrder2.replace("xposed;", "").replace(";xposed",
                        "");
            }
            // Remove Taskmanager tile if it's not installed
            if (!AppUtils.isPackageInstalled(context,
                    "com.htc.taskmanager")) {
                qsOrder2 = qsOrder2.replace("xtaskmanager;", "").replace(
                        ";xtaskmanager", "");
            }
            // Remove Data usage tile if it's not installed
            if (!AppUtils.isPackageInstalled(context,
                    "com.htc.usage")) {
                qsOrder2 = qsOrder2.replace("xdata_usage;", "")
                        .replace("data_usage;", "").replace(
                        ";data_usage", "");
            }
            // Remove Wi-Fi hotspot tile if it's not installed
            if (!AppUtils.isPackageInstalled(context, "com.htc.WifiRouter")) {
                qsOrder2 = qsOrder2.replace("wifi_hotspot;", "").replace(
                        ";wifi_hotspot", "");
            }
            // Remove Ringtone tile if it's not installed
            if (!AppUtils.isPackageInstalled(context,
                    "com.htc.widget.ringtone")) {
                qsOrder2 = qsOrder2.replace("xringtone;", "").replace(
                        ";xringtone", "");
            }
            // Remove Data usage shortcut tile if it's not installed
            if (!AppUtils.isPackageInstalled(context,
                    "com.htc.usage")) {
                qsOrder2 = qsOrder2.replace("xdata_usage;", "").replace(
                        ";xdata_usage", "");
            }
            // Remove Flash tile if the device doesn't have a camera flash
            // or the flashlight isn't supported
            if (!context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH)
                    || !AppUtils.isHtcDevice()) {
                qsOrder2 = qsOrder2.replace("xflashlight;", "").replace(
                        ";xflashlight", "");
            }
            // Removing glove mode if needed
            boolean b2 = false;
            // The glove probe is repeated for this list; any failure again removes the tile.
            try {
                // Check glove mode support
                InputManager im = (InputManager) context
                        .getSystemService(Context.INPUT_SERVICE);
                Method hasGloveMode = im.getClass().getMethod("hasGloveMode");
                b2 = (Boolean) hasGloveMode.invoke(im);
            } catch (Throwable t) {
            }
            if (b2 == false) {
                qsOrder2 = qsOrder2.replace("glove;", "").replace(";glove", "");
            }
            // Removing voWiFi mode if needed
            if (!AppUtils.isSprintDevice()) {
                qsOrder2 = qsOrder2.replace("vo_wifi;", "").replace(";vo_wifi",
                        "");
            }

            // Removing do not disturb mode if needed
            if (new Intent("com.htc.settings.DND_SETTINGS").resolveActivityInfo(
                    context.getPackageManager(), 0) == null
                    && new Intent("android.settings.ZEN_MODE_SETTINGS")
                            .resolveActivityInfo(context.getPackageManager(),
                                    0) == null) {
                qsOrder2 = qsOrder2.replace("do_not_disturb;", "").replace(
                        ";do_not_disturb", "");
            }

            // Removing Superuser tile if needed
            if (!AppUtils.isPackageInstalled(context, "eu.chainfire.supersu")
                    && !AppUtils.isPackageInstalled(context,
                            "com.koushikdutta.superuser")
                    && !AppUtils.isPackageInstalled(context,
                            "com.noshufou.android.su")) {
                qsOrder2 = qsOrder2.replace("xsuperuser;", "").replace(
                        ";xsuperuser", "");
            }
            // Removing Media output tile if needed
            if (!AppUtils.isPackageInstalled(context, "com.htc.wifidisplay")) {
                qsOrder2 = qsOrder2.replace("media_output;", "").replace(
                        ";media_output", "");
            }

            // Removing Power saver tile if needed
            if (!AppUtils.isPackageInstalled(context, "com.htc.htcpowermanager")) {
                qsOrder2 = qsOrder2.replace("power_saver;", "").replace(
                        ";power_saver", "");
            }
            // Removing Power saver (Extreme mode) if needed
            if (!AppUtils.isPackageInstalled(context, "com.htc.powersavinglauncher")) {
                qsOrder2 = qsOrder2.replace("power_saver_ex;", "").replace(
                        ";power_saver_ex", "");
            }

            // Split up the order
            String[] qsTemp2 = qsOrder2.split(";");
            ArrayList<String> qsConfig2 = new ArrayList<String>();

            for (String qsTitle2 : qsTemp2) {
                // user_card is never placed in the minor row, whatever the saved order says.
                if (!qsTitle2.equals("user_card")) {
                    if (qsPrefMapping != null) {
                        for (String[] aQsPrefMapping : qsPrefMapping) {
                            // Same matching rule as the main list, including the need for a
                            // non-empty mapping before x-names are accepted; results go to
                            // qsContent2.
                            if (qsTitle2.equals(aQsPrefMapping[0])
                                    || qsTitle2.equals("xtended")
                                    || qsTitle2.equals("xonline")
                                    || qsTitle2.equals("xsound")
                                    || qsTitle2.equals("xflashlight")
                                    || qsTitle2.equals("xfont")
                                    || qsTitle2.equals("xreboot")
                                    || qsTitle2.equals("xautoanswer")
                                    || qsTitle2.equals("xnetworkmode")
                                    || qsTitle2.equals("xadb")
                                    || qsTitle2.equals("xsuperuser")
                                    || qsTitle2.equals("xtaskmanager")
                                    || qsTitle2.equals("xposed")
                                    || qsTitle2.equals("xsettings")
                                    || qsTitle2.equals("xringtone")
                                    || qsTitle2.equals("xdata_usage")) {
                                qsConfig2.add(qsTitle2);
                                break;
                            }
                        }
                    }
                    if (qsString != null) {
                        for (String aQsPrefMapping : qsString) {
                            if (qsTitle2.equals(aQsPrefMapping)
                                    || qsTitle2.equals("xtended")
                                    || qsTitle2.equals("xonline")
                                    || qsTitle2.equals("xsound")
                                    || qsTitle2.equals("xflashlight")
                                    || qsTitle2.equals("xfont")
                                    || qsTitle2.equals("xreboot")
                                    || qsTitle2.equals("xautoanswer")
                                    || qsTitle2.equals("xnetworkmode")
                                    || qsTitle2.equals("xadb")
                                    || qsTitle2.equals("xsuperuser")
                                    || qsTitle2.equals("xtaskmanager")
                                    || qsTitle2.equals("xposed")
                                    || qsTitle2.equals("xsettings")
                                    || qsTitle2.equals("xringtone")
                                    || qsTitle2.equals("xdata_usage")) {
                                qsConfig2.add(qsTitle2);
                                break;
                            }
                        }
                    }
                }
            }
            // Remap tile order
            setObjectField(param.thisObject, "qsContent2", qsConfig2);
        }
    }
}
