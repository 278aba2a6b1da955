/*
 * Before a light's setFlashing runs, sets its third argument to the duration preference, default
 * 5, only when the second argument is 2 and the third is nonzero.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import static torvevan.xtended.settings.Prefs.getSettingsXposedPrefs;

final class FlashingDurationHook extends XC_MethodHook {

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        int flashTimeout = getSettingsXposedPrefs().getInt("torvevan_settings_system_flash_led_duration", 5);

        if ((int) param.args[1] == 2 && (int) param.args[2] != 0) {
            param.args[2] = flashTimeout;
        }
    }
}
