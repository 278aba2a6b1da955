/*
 * After an icon is set for a slot, swaps in a drawable with the same resource name from the icon
 * theme package chosen for that slot. It then removes icons marked hidden and logs the slot and
 * resource name.
 */
package garvetia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

final class StatusBarIconThemeHook extends XC_MethodHook {
    public void afterHookedMethod(MethodHookParam methodHookParam) throws Throwable {
        final Context context = (Context) XposedHelpers.getObjectField(methodHookParam.thisObject, "mContext");
        String slot = (String) methodHookParam.args[0];
        final String prefsStatusbarTheme = Prefs.getSettingsXposedPrefs()
                .getString("torvevan_settings_statusbar_theme_" + slot, "");
        Object service = XposedHelpers.callMethod(methodHookParam.thisObject, "getService");
        // The theme applies only when a package is configured for this slot and installed. The
        // original id's entry name is looked up in that package, where getIdentifier gives 0 if
        // the package has no such drawable.
        if (!prefsStatusbarTheme.isEmpty() && AppUtils.isPackageInstalled(context, prefsStatusbarTheme)) {
            int resId = (Integer) methodHookParam.args[1];
            int iconLevel = (Integer) methodHookParam.args[2];
            String contentDescription = (String) methodHookParam.args[3];
            String resName = context.getResources().getResourceEntryName(resId);
            int finalResId = context.getPackageManager()
                    .getResourcesForApplication(prefsStatusbarTheme)
                    .getIdentifier(resName, "drawable", prefsStatusbarTheme);
            Drawable drawable = StatusIconHelper.loadThemeIcon(context, resName, prefsStatusbarTheme);
            // A non-null theme drawable gates the call, which points the slot at the theme package
            // and its resource id.
            if (drawable != null) {
                XposedHelpers.callMethod(service, "setIcon",
                        new Object[]{slot, prefsStatusbarTheme, finalResId, iconLevel, contentDescription});
            }
        }
        // The nfc slot is never removed here, even when marked hidden.
        if (StatusIconHelper.isIconHidden(slot) && !slot.equals("nfc")) {
            XposedHelpers.callMethod(service, "removeIcon", new Object[]{slot});
        }
        Log.e("EXAMPLEDEV",
                slot + " " + context.getResources().getResourceEntryName((Integer) methodHookParam.args[1]));
    }
}
