/*
 * After the network-mode list is set up, adds a 2G-only choice to the front of the preference list
 * when "torvevan_settings_misc_2g" is on. The entry's label comes from this module's own resources
 * and its stored value is "1". The list's selection is then reset from the system's current
 * preferred network mode.
 */
package garvetia;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.XModuleResources;
import android.provider.Settings;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.util.Arrays;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

final class NetworkModeEntriesHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) throws Throwable {
        Object mPhone = XposedHelpers.getObjectField(param.thisObject, "mPhone");
        Context context = (Context) XposedHelpers.callMethod(mPhone, "getContext");
        ContentResolver cr = context.getContentResolver();
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_2g", false)) {
            Object mHtcListPreference = XposedHelpers.getObjectField(param.thisObject, "mHtcListPreference");
            CharSequence[] oldEntries = (CharSequence[]) XposedHelpers.callMethod(mHtcListPreference, "getEntries");
            // Only a list of exactly three entries is extended, so a list that already has four is
            // left untouched if this runs again.
            if (oldEntries.length == 3) {
                // Shift the existing entries down and put the 2G-only option first
                CharSequence[] newEntries = Arrays.copyOf(oldEntries, oldEntries.length + 1);
                newEntries[3] = newEntries[2];
                newEntries[2] = newEntries[1];
                newEntries[1] = newEntries[0];
                newEntries[0] = XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_misc_2g_entry);
                CharSequence[] oldEntryValues = (CharSequence[]) XposedHelpers.callMethod(mHtcListPreference, "getEntryValues");
                CharSequence[] newEntryValues = Arrays.copyOf(oldEntryValues, oldEntryValues.length + 1);
                newEntryValues[3] = newEntryValues[2];
                newEntryValues[2] = newEntryValues[1];
                newEntryValues[1] = newEntryValues[0];
                newEntryValues[0] = "1";
                XposedHelpers.callMethod(mHtcListPreference, "setEntries", (Object) newEntries);
                XposedHelpers.callMethod(mHtcListPreference, "setEntryValues", (Object) newEntryValues);
                // Selecting from Settings.Global makes the list show the mode in force now; if
                // that key is unset, 0 is used.
                XposedHelpers.callMethod(mHtcListPreference, "setValue", String.valueOf(Settings.Global.getInt(cr, "preferred_network_mode", 0)));
            }
        }
    }
}
