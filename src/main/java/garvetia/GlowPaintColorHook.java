/*
 * Recolours the glow Paint returned by the hooked method, picking a colour by the target key's
 * code or by its label. The returned Paint object is modified in place and then set back as the
 * result. When colour customisation is off, or there is no target view, the original result passes
 * through unchanged.
 */
package garvetia;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class GlowPaintColorHook extends XC_MethodHook {
	@Override
	public void afterHookedMethod(final MethodHookParam param) {
		View mTargetView = (View) XposedHelpers.getObjectField(param.thisObject, "mTargetView");
		// With no target view there are no key fields to read, so the paint keeps its stock
		// colour.
		if (mTargetView != null) {
			if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_colours_enable", false)) {
				int mCode = XposedHelpers.getIntField(mTargetView, "mCode");
				// If the label field is missing, the caught exception leaves the label as an empty
				// string, so only the key-code comparisons can match.
				String mLabel = "";
				try {
					mLabel = (String) XposedHelpers.getObjectField(mTargetView, "mLabel");
				} catch (Throwable e) {
				}
				Paint paint = (Paint) param.getResult();
				// This is the fallback for every key whose colour preference has never been
				// stored. It differs from the white fallback used by the background-drawable hook.
				int glowDefaultColor = Color.parseColor("#50CCCCCC");
				// Each test is a separate if, so when a key matches more than one entry, the
				// colour of the last matching entry stays on the paint.
				if (mCode == KeyEvent.KEYCODE_BACK || mLabel.contains("back")) {
					paint.setColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_back_glow", glowDefaultColor));
				}
				if (mCode == KeyEvent.KEYCODE_HOME || mLabel.contains("home")) {
					paint.setColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_home_glow", glowDefaultColor));
				}
				if (mCode == KeyEvent.KEYCODE_APP_SWITCH || mLabel.contains("recent")) {
					paint.setColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_recent_glow", glowDefaultColor));
				}
				if (mCode == KeyEvent.KEYCODE_MENU || mLabel.contains("menu")) {
					paint.setColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_menu_glow", glowDefaultColor));
				}
				if (mCode == KeyEvent.KEYCODE_SEARCH || mLabel.contains("search")) {
					paint.setColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_search_glow", glowDefaultColor));
				}
				if (mLabel.contains("power")) {
					paint.setColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_power_glow", glowDefaultColor));
				}
				if (mLabel.contains("rotate")) {
					paint.setColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_rotate_glow", glowDefaultColor));
				}
				if (mLabel.contains("notification")) {
					paint.setColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_notification_glow", glowDefaultColor));
				}
				if (mLabel.contains("hide_nav")) {
					paint.setColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_hide_nav_glow", glowDefaultColor));
				}
				if (mLabel.contains("quicksetting")) {
					paint.setColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_quicksetting_glow", glowDefaultColor));
				}
				// The same Paint instance goes back as the result. A key that matches no entry
				// therefore keeps the colour the original method gave it.
				param.setResult(paint);
			}
		}
	}
}
