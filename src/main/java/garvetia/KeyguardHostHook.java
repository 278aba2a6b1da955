/*
 * Runs after the hooked view's method returns. When the maximize-widgets setting is on, it calls
 * showChallenge with false on the layout held in the mSlidingChallengeLayout field.
 */
package garvetia;

import android.view.ViewGroup;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class KeyguardHostHook extends XC_MethodHook {

	@Override
	protected void afterHookedMethod(MethodHookParam param)
	{    

		// The setting defaults to off, so nothing changes when it is absent.
		if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_maximize_widgets", false)) {

			ViewGroup mSlidingChallengeLayout = (ViewGroup) XposedHelpers.getObjectField(param.thisObject, "mSlidingChallengeLayout");       			
			XposedHelpers.callMethod(mSlidingChallengeLayout, "showChallenge", false);

		}

	} 
};
