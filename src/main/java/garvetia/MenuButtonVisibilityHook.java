/*
 * Takes over the menu button's visibility when custom buttons are enabled, and skips the original
 * method by setting a null result. Otherwise the original method runs as normal. The button is
 * hidden while the keyguard restricts input, while the IME hint bit is set, or when neither the
 * call's argument nor the always-show preference asks for it. A shown button may also get its
 * ripple tinted with the menu glow colour.
 */
package garvetia;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class MenuButtonVisibilityHook extends XC_MethodHook {
	@Override
	public void beforeHookedMethod(final MethodHookParam param) {
		Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
		final boolean showMenu;
		final KeyguardManager mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
		// The keyguard is queried on every call, so the lock state is current each time the method
		// runs.
		boolean unlocked = !mKeyguardManager.inKeyguardRestrictedInputMode();
		if (!unlocked) {
			showMenu = false;
		} else {
			showMenu = true;
		}
		final int mNavigationIconHints = XposedHelpers.getIntField(param.thisObject, "mNavigationIconHints");
		if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false)) {
			View menuButton = (View) XposedHelpers.callMethod(param.thisObject, "getMenuButton");
			// 2 is the navigation hint set while the IME is shown
			if ((mNavigationIconHints & 2) != 0 || !showMenu
					|| !((boolean) param.args[0] || Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_menukey", false))) {
				// INVISIBLE keeps the button's space in the bar.
				menuButton.setVisibility(View.INVISIBLE);
				if (showMenu) {
					// Collapsing to GONE happens only while unlocked. On the lock screen the
					// button is always INVISIBLE, so the nav-fill setting never changes the layout
					// there.
					if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_nav_fill", false)) {
						menuButton.setVisibility(View.GONE);
					}
				}
			} else {
				menuButton.setVisibility(View.VISIBLE);
				// RippleDrawable exists only from Lollipop onward, which is why the version is
				// checked before the type test.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (menuButton.getBackground() instanceof RippleDrawable) {
						if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_colours_enable", false)) {
							int menuGlowCol = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_menu_glow", 0xFFCCCCCC);
							((RippleDrawable) menuButton.getBackground()).setColor(ColorStateList.valueOf(menuGlowCol));
						}
					}
				}
			}
			// A null result stops the original method from running, so the visibility set above is
			// final for this call.
			param.setResult(null);
		}
	}
}
