/*
 * After the hooked method runs, turns off the pull-down fade when its setting (default on) is
 * false: it clears mShouldFade and makes the mStatusBarWindow of the target's mBar transparent.
 * With the setting on it changes nothing.
 */
package garvetia;

import android.graphics.Color;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class StatusBarFadeHook extends XC_MethodHook {
	@Override
	public void afterHookedMethod(MethodHookParam param) {
		boolean enableFade = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_fade_pulldown", true);

		if(!enableFade) {
			XposedHelpers.setBooleanField(param.thisObject, "mShouldFade", false);
			Object phoneStatusBar = XposedHelpers.getObjectField(param.thisObject, "mBar");
			View statusBarWindow = (View) XposedHelpers.getObjectField(phoneStatusBar, "mStatusBarWindow");
			statusBarWindow.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
