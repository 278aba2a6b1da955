/*
 * Before the hooked method runs, sets the target's mUseHeadsUp to the opposite of the disable
 * setting, so heads-up stays on while that setting is unset.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class HeadsUpDisableHook extends XC_MethodHook {
	@Override
	protected void beforeHookedMethod(MethodHookParam param) {
		boolean disableHeadsUp = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_headsup_disable", false);

		XposedHelpers.setBooleanField(param.thisObject, "mUseHeadsUp", !disableHeadsUp);
	}
}
