/*
 * After the hooked method returns, replaces its boolean result with this module's own heads-up
 * decision. It does so only while the heads-up setting is on and the SDK level is at least 18;
 * otherwise the original result stands.
 */
package garvetia;

import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class HeadsUpHook extends XC_MethodHook {
	@Override
	protected void afterHookedMethod(MethodHookParam param) {
		boolean enable = false;

		if(Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_headsup", false) && Build.VERSION.SDK_INT >= 18) {
			StatusBarNotification notification;
			// Uses the first argument if it is a StatusBarNotification, otherwise casts the
			// second, which must then be one or null.
			if(param.args[0] instanceof StatusBarNotification) {
				notification = (StatusBarNotification) param.args[0];
			} else {
				notification = (StatusBarNotification) param.args[1];
			}

			if(notification != null) {
				PowerManager powerManager = (PowerManager) XposedHelpers.getObjectField(param.thisObject, "mPowerManager");
				KeyguardManager keyguardManager = (KeyguardManager) ((Context) XposedHelpers.getObjectField(param.thisObject, "mContext"))
						.getSystemService(Context.KEYGUARD_SERVICE);

				// Because && binds tighter than ||, any one of these qualifies: an ongoing
				// notification with its setting on, priority above low with its setting on, or an
				// allowed package.
				if(notification.isOngoing() && Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_headsup_ongoing", false)
						|| notification.getNotification().priority > Notification.PRIORITY_LOW
						&& Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_headsup_priority", false)
						|| SystemUiHooks.isHeadsUpAllowed(notification.getPackageName())) {
					// Heads-up is suppressed only when the keyguard is locked, the screen is on
					// and the unlocked-only setting is true; a null notification also leaves
					// enable false.
					enable = !keyguardManager.isKeyguardLocked() || !powerManager.isScreenOn()
							|| !Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_headsup_unlocked", false);
				}
			}

			param.setResult(enable);
		}
	}
}
