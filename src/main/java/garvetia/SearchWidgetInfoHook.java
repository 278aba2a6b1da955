/*
 * Before the hooked method runs, clears the target's mSearchWidgetInfo when the hide-search
 * setting is on or the named search package is not installed. It only ever writes null; otherwise
 * the field keeps its value.
 */
package garvetia;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

final class SearchWidgetInfoHook extends XC_MethodHook {
	@Override
	protected void beforeHookedMethod(MethodHookParam param) {
		boolean hidden = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_recentapps_hsearch", false)
				|| !AppUtils.isPackageInstalled((Context) param.thisObject, "com.google.android.googlequicksearchbox");

		if(hidden) {
			XposedHelpers.setObjectField(param.thisObject, "mSearchWidgetInfo", null);
		}
	}
}
