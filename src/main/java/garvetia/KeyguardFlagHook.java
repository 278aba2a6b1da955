/*
 * Rewrites the hooked call's first argument to SYSTEM_UI_FLAG_VISIBLE when that argument carries
 * any flags and three settings are on: forced navigation, custom buttons and the lock-screen
 * option.
 */
package garvetia;

import android.view.View;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

final class KeyguardFlagHook extends XC_MethodHook {
	@Override
	public void beforeHookedMethod(final MethodHookParam param) {
		int flags = ((Integer) param.args[0]).intValue();
		// A value of 0 is already the visible state and needs no change. Any other value is
		// replaced as a whole, so every flag it carried is dropped, not only some of them.
		if (flags != View.SYSTEM_UI_FLAG_VISIBLE) {
			if (AppUtils.shouldForceNav(((View) param.thisObject).getContext()))
				if (AppUtils.shouldForceNav(((View) param.thisObject).getContext()))
					if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false))
						if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enable_ls", false))
							param.args[0] = View.SYSTEM_UI_FLAG_VISIBLE;
		}
	}
}
