/*
 * After the network-mode summary is updated, sets the summary to the selected entry's label when
 * that entry is the 2G option from the entries hook and "torvevan_settings_misc_2g" is on.
 */
package garvetia;

import android.content.res.XModuleResources;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

final class NetworkModeSummaryHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) throws Throwable {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_2g", false)) {
            Object mHtcListPreference = XposedHelpers.getObjectField(param.thisObject, "mHtcListPreference");
            CharSequence perferredEntry = (CharSequence) XposedHelpers.callMethod(mHtcListPreference, "getEntry");
            String newEntryString = XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_misc_2g_entry);
            CharSequence newEntry = (CharSequence) newEntryString;
            // Matching is by label text against the module string, so any other selection keeps
            // the summary produced by the original method.
            if (perferredEntry.equals(newEntry)) {
                XposedHelpers.callMethod(mHtcListPreference, "setSummary", perferredEntry);
            }
        }
    }
}
