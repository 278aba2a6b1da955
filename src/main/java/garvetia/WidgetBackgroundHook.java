/*
 * When the maximize-widgets setting is on, sets a null result before drawBg runs, so the original
 * background drawing is skipped.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class WidgetBackgroundHook extends XC_MethodHook {

	@Override
	protected void beforeHookedMethod(MethodHookParam param)
	{    


		if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_maximize_widgets", false)) {
			param.setResult(null);

		}

	} 
};
