/*
 * Before the hooked method runs, mounts or unmounts an ISO image according to a preference, trying
 * first the object's own mount methods and then its connector. Setting a result in a before-hook
 * makes Xposed skip the original method.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class IsoMountHook extends XC_MethodHook {
    public void beforeHookedMethod(MethodHookParam param) {

        boolean mount = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_system_mountiso", true);
        String iso = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_system_iso_file", "HTCSync");
       // A stored name containing the preference's default value maps to the built-in system image
       // path.
       if (iso.contains("HTCSync")) {
            iso = "/system/etc/CDROM.ISO";
        }
        try {
            // try original framework
            if (mount) {
                param.setResult(((Integer) XposedHelpers.callMethod(param.thisObject, "doMountISO", iso)).intValue());
            } else {
                param.setResult(((Integer) XposedHelpers.callMethod(param.thisObject, "doUnmountISO", iso)).intValue());
            }
        } catch (Throwable t) {
        } // use connector
        // This route runs even when the first one succeeded; if it works its result 0 replaces the
        // earlier one, and any failure in either route is swallowed.
        try {
            String exe;
            if (mount) {
                exe = "enable";
            } else {
                exe = "disable";
            }
            XposedHelpers.callMethod(param.thisObject, "waitForReady");
            Object connector = XposedHelpers.getObjectField(param.thisObject, "mConnector");
            XposedHelpers.callMethod(connector, "execute", "mountISO", new Object[]{exe});
            param.setResult(0);
        } catch (Throwable t) {
        }
    }
}
