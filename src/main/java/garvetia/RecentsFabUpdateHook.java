/*
 * After the hooked recents update, re-applies the clear-all button's corner from the current
 * lock_to_app_enabled value. The button is shown only when the clear-all setting is on and the
 * target's mEmptyView is absent or not visible. Nothing happens until RecentsClearAllHook has
 * created SystemUiHooks.controller.
 */
package garvetia;

import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class RecentsFabUpdateHook extends XC_MethodHook {
	@Override
	protected void afterHookedMethod(MethodHookParam param) {
		if(SystemUiHooks.controller != null) {
			// The cast expects the FrameLayout.LayoutParams that RecentsClearAllHook set.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) SystemUiHooks.controller.getLayoutParams();
			boolean locked = Settings.System.getInt(SystemUiHooks.controller.getContext().getContentResolver(),
					"lock_to_app_enabled",
					0) != 0;
			lp.gravity = locked ? Gravity.BOTTOM | Gravity.START : Gravity.BOTTOM | Gravity.END;
			SystemUiHooks.controller.setLayoutParams(lp);

			View emptyView = (View) XposedHelpers.getObjectField(param.thisObject, "mEmptyView");
			if(Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_recentapps_clearall", false) && (emptyView == null || emptyView.getVisibility() != View.VISIBLE)) {
				SystemUiHooks.controller.show();
			} else {
				SystemUiHooks.controller.hide();
			}
		}
	}
}
