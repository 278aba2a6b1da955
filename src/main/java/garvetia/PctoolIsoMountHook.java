/*
 * Counterpart of IsoMountHook for a second image: it uses the same preference and the same two
 * routes, but the default path points at a different system image and the connector command is
 * enPCtoolISO.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class PctoolIsoMountHook extends XC_MethodHook {

    public void beforeHookedMethod(MethodHookParam param) {
        boolean mount = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_system_mountiso", true);
        String iso = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_system_iso_file", "HTCSync");
        if (iso.contains("HTCSync")) {
            iso = "/system/etc/PCTOOL.ISO";
        }

        // Any Throwable from the direct call is ignored, so the connector route still gets its
        // turn.
        try {

            if (mount) {
                param.setResult(((Integer) XposedHelpers.callMethod(param.thisObject, "doMountISO", iso)).intValue());
            } else {
                param.setResult(((Integer) XposedHelpers.callMethod(param.thisObject, "doUnmountISO", iso)).intValue());
            }
        } catch (Throwable t) {

        }

        try {
            String exe;
            if (mount) {
                exe = "enable";
            } else {
                exe = "disable";
            }

            // When both routes fail, no result is set and the hooked method runs as normal.
            XposedHelpers.callMethod(param.thisObject, "waitForReady");
            Object connector = XposedHelpers.getObjectField(param.thisObject, "mConnector");
            XposedHelpers.callMethod(connector, "execute", "enPCtoolISO", new Object[]{exe});

            param.setResult(0);
        } catch (Throwable t) {

        }
    }
}
