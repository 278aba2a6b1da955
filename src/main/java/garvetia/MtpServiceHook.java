/*
 * After the MTP service handles a start command, takes it out of the foreground and removes its
 * notification when the MTP preference is off; the default true leaves it running.
 */
package garvetia;

import android.app.Service;

import de.robv.android.xposed.XC_MethodHook;

import static torvevan.xtended.settings.Prefs.getSettingsXposedPrefs;

final class MtpServiceHook extends XC_MethodHook {

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        if (!getSettingsXposedPrefs().getBoolean("torvevan_settings_system_mtp", true)) {
            ((Service) param.thisObject).stopForeground(true);
        }
    }

}
