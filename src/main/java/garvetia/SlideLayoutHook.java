/*
 * Before setWidgetLockedSmall runs, forces its boolean argument to false when the maximize-widgets
 * setting is on.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class SlideLayoutHook extends XC_MethodHook {

	@Override
	protected void beforeHookedMethod(MethodHookParam param)
	{    
		if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_maximize_widgets", false)) {
			param.args[0] = false;

		}

	} 

};
