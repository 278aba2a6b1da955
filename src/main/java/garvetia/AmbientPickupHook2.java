/*
 * Overrides the hooked method's return value, after it runs, with the stored ambient pickup
 * integer preference, or 2000 when none is stored.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class AmbientPickupHook2 extends XC_MethodHook {

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        param.setResult(Prefs.getSettingsXposedPrefs()
                .getInt("torvevan_settings_system_ambient_pickupvib", 2000));
    }

}
