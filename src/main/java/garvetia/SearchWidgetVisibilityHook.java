/*
 * Before the hooked method runs, writes mHideSearchWidget from the same test SearchWidgetInfoHook
 * uses. The field is true when the hide-search setting is on or the named package is missing, and
 * false otherwise, so it can also un-hide.
 */
package garvetia;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

final class SearchWidgetVisibilityHook extends XC_MethodHook {
	@Override
	protected void beforeHookedMethod(MethodHookParam param) {
		boolean hide = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_recentapps_hsearch", false)
				|| !AppUtils.isPackageInstalled((Context) param.thisObject, "com.google.android.googlequicksearchbox");

		XposedHelpers.setBooleanField(param.thisObject, "mHideSearchWidget", hide);
	}
}
