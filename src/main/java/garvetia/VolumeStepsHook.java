/*
 * Runs before the hooked volume method and skips it with setResult(null) when the third configured
 * step value exceeds 7 or the volume-tone preference is on.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

final class VolumeStepsHook extends XC_MethodHook {
    public void beforeHookedMethod(XC_MethodHook.MethodHookParam mMethodHookParam) {
        // The built-in list is used when the preference is empty; its third value is 7, so the
        // defaults alone never trigger the skip.
        int[] stepSizes = AppUtils.parseIntArray("5,7,7,15,7,7,15,7,15,15,15");
        String volStepsString = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_misc_volume_steps", "");
        if (!volStepsString.isEmpty()) {
            stepSizes = AppUtils.parseIntArray(volStepsString);
        }
        boolean noVolTone = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_volume_tone", false);
        // Since && binds tighter than ||, the tone preference alone is enough. Example: steps
        // "5,7,15" give 15 > 7, which also skips.
        if (stepSizes != null && stepSizes[2] > 7 || noVolTone) {
            mMethodHookParam.setResult(null);
        }
    }
}
