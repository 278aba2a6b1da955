/*
 * Overrides the result of the NFC screen-state check using a stored restriction value, or leaves
 * the original result when neither condition below matches.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class NfcScreenStateHook extends XC_MethodHook {
    public void afterHookedMethod(XC_MethodHook.MethodHookParam mMethodHookParam) {
        int originalResult = (Integer) mMethodHookParam.getResult();
        int customResult = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_system_nfc_restrictions", 0);
        // Example: with the default stored value 0, an original result of 0 becomes 3. A stored
        // value of 3 forces 3 for every original result.
        if (originalResult == customResult) {
            mMethodHookParam.setResult(3);
        } else if (3 == customResult) {
            mMethodHookParam.setResult(3);
        }
    }
}
