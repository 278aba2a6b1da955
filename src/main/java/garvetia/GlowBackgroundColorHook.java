/*
 * Recolours the key's glow drawable before the hooked method draws it, choosing a per-key colour
 * by key code or by a substring of the key's label. When colour customisation is off, any earlier
 * tint is cleared instead, so turning the setting off restores the stock glow. The colour lookup
 * repeats the same key table that the paint hook uses, but with white as the fallback.
 */
package garvetia;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class GlowBackgroundColorHook extends XC_MethodHook {
	@Override
	public void beforeHookedMethod(final MethodHookParam param) {
		// A key without a glow drawable is left untouched, whether or not colours are enabled.
		Drawable mGlowBG = (Drawable) XposedHelpers.getObjectField(param.thisObject, "mGlowBG");
		if (mGlowBG != null) {
			if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_colours_enable", false)) {
				// Starts empty so that a view lacking the label field still works: the exception
				// is swallowed, and because an empty string contains none of the key words,
				// matching then falls back to the key code alone.
				String mLabel = "";
				try {
					mLabel = (String) XposedHelpers.getObjectField(param.thisObject, "mLabel");
				} catch (Throwable e) {
				}
				int mCode = XposedHelpers.getIntField(param.thisObject, "mCode");
				// The checks are independent ifs rather than else-ifs, so a key that matches
				// several entries takes the colour of the last one. For example, a label holding
				// both "back" and "menu" ends up with the menu glow colour.
				if (mCode == KeyEvent.KEYCODE_BACK || mLabel.contains("back")) {
					mGlowBG.setColorFilter(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_back_glow", 0xffffffff), PorterDuff.Mode.SRC_IN);
				}
				if (mCode == KeyEvent.KEYCODE_HOME || mLabel.contains("home")) {
					mGlowBG.setColorFilter(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_home_glow", 0xffffffff), PorterDuff.Mode.SRC_IN);
				}
				if (mCode == KeyEvent.KEYCODE_APP_SWITCH || mLabel.contains("recent")) {
					mGlowBG.setColorFilter(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_recent_glow", 0xffffffff), PorterDuff.Mode.SRC_IN);
				}
				if (mCode == KeyEvent.KEYCODE_MENU || mLabel.contains("menu")) {
					mGlowBG.setColorFilter(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_menu_glow", 0xffffffff), PorterDuff.Mode.SRC_IN);
				}
				if (mCode == KeyEvent.KEYCODE_SEARCH || mLabel.contains("search")) {
					mGlowBG.setColorFilter(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_search_glow", 0xffffffff), PorterDuff.Mode.SRC_IN);
				}
				// Power, rotate, notification, hide_nav and quicksetting have no standard key code
				// here, so these keys are recognised by their label only.
				if (mLabel.contains("power")) {
					mGlowBG.setColorFilter(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_power_glow", 0xffffffff), PorterDuff.Mode.SRC_IN);
				}
				if (mLabel.contains("rotate")) {
					mGlowBG.setColorFilter(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_rotate_glow", 0xffffffff), PorterDuff.Mode.SRC_IN);
				}
				if (mLabel.contains("notification")) {
					mGlowBG.setColorFilter(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_notification_glow", 0xffffffff), PorterDuff.Mode.SRC_IN);
				}
				if (mLabel.contains("hide_nav")) {
					mGlowBG.setColorFilter(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_hide_nav_glow", 0xffffffff), PorterDuff.Mode.SRC_IN);
				}
				if (mLabel.contains("quicksetting")) {
					mGlowBG.setColorFilter(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_quicksetting_glow", 0xffffffff), PorterDuff.Mode.SRC_IN);
				}
			} else {
				// Clearing runs on every call while colours are disabled, which removes a filter
				// left behind when the setting was on.
				mGlowBG.clearColorFilter();
			}
		}
	}
}
