/*
 * Fills the five slots of the glow-pad panel with user-chosen action icons after the panel is
 * built. Every slot is first disabled. Then, for each slot, the stored action id and package are
 * turned into an icon by QuickActions.getButtonIcon, and SystemUiHooks.replaceTargetDrawable swaps
 * that icon in. The slot is re-enabled only when both steps succeed. Nothing is changed while
 * custom buttons are switched off, so the stock panel stays as it was built.
 */
package garvetia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class GlowPadSlideHook extends XC_MethodHook {
	@Override
	public void afterHookedMethod(final MethodHookParam param) {
		Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
		View mGlowPadView = (View) XposedHelpers.getObjectField(param.thisObject, "mGlowPadView");
		// The panel view and its context are read before this check, so both fields must exist
		// even when the feature is off.
		if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false)) {
			// Disabling all five slots first means a slot whose setting was cleared since the last
			// run does not keep its old target. Only slots that pass the checks below become
			// visible again.
			XposedHelpers.callMethod(mGlowPadView, "setEnableTarget", torvevan.xtended.settings.R.drawable.torvevan_settings_glowview_1, false);
			XposedHelpers.callMethod(mGlowPadView, "setEnableTarget", torvevan.xtended.settings.R.drawable.torvevan_settings_glowview_2, false);
			XposedHelpers.callMethod(mGlowPadView, "setEnableTarget", torvevan.xtended.settings.R.drawable.torvevan_settings_glowview_3, false);
			XposedHelpers.callMethod(mGlowPadView, "setEnableTarget", torvevan.xtended.settings.R.drawable.torvevan_settings_glowview_4, false);
			XposedHelpers.callMethod(mGlowPadView, "setEnableTarget", torvevan.xtended.settings.R.drawable.torvevan_settings_glowview_5, false);
			// An id of 0 marks an empty slot. No icon is looked up for it, and the slot stays
			// disabled.
			int buttonIdSlide1 = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_slidepanel_1", 0);
			if (buttonIdSlide1 != 0) {
				Drawable buttonDrawable = QuickActions.getButtonIcon(mContext, buttonIdSlide1, Prefs.getSettingsXposedPrefs().getString("torvevan_settings_buttons_slidepanel_1_package", ""));
				// getButtonIcon may return null, for example when the stored package cannot supply
				// an icon. The slot then stays disabled rather than showing a stale or missing
				// image.
				if (buttonDrawable != null) {
					// The drawable is replaced before the target is enabled, so the slot never
					// shows with its placeholder image.
					SystemUiHooks.replaceTargetDrawable(mGlowPadView, torvevan.xtended.settings.R.drawable.torvevan_settings_glowview_1, buttonDrawable);
					XposedHelpers.callMethod(mGlowPadView, "setEnableTarget", torvevan.xtended.settings.R.drawable.torvevan_settings_glowview_1, true);
				}
			}
			int buttonIdSlide2 = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_slidepanel_2", 0);
			if (buttonIdSlide2 != 0) {
				Drawable buttonDrawable = QuickActions.getButtonIcon(mContext, buttonIdSlide2, Prefs.getSettingsXposedPrefs().getString("torvevan_settings_buttons_slidepanel_2_package", ""));
				if (buttonDrawable != null) {
					SystemUiHooks.replaceTargetDrawable(mGlowPadView, torvevan.xtended.settings.R.drawable.torvevan_settings_glowview_2, buttonDrawable);
					XposedHelpers.callMethod(mGlowPadView, "setEnableTarget", torvevan.xtended.settings.R.drawable.torvevan_settings_glowview_2, true);
				}
			}
			// Unlike the other slots, slot 3 defaults to 11 rather than 0. With no stored
			// settings, slots 1, 2, 4 and 5 read 0 and stay disabled, while slot 3 reads 11 and
			// gets an icon if one can be found.
			int buttonIdSlide3 = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_slidepanel_3", 11);
			if (buttonIdSlide3 != 0) {
				Drawable buttonDrawable = QuickActions.getButtonIcon(mContext, buttonIdSlide3, Prefs.getSettingsXposedPrefs().getString("torvevan_settings_buttons_slidepanel_3_package", ""));
				if (buttonDrawable != null) {
					SystemUiHooks.replaceTargetDrawable(mGlowPadView, torvevan.xtended.settings.R.drawable.torvevan_settings_glowview_3, buttonDrawable);
					XposedHelpers.callMethod(mGlowPadView, "setEnableTarget", torvevan.xtended.settings.R.drawable.torvevan_settings_glowview_3, true);
				}
			}
			int buttonIdSlide4 = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_slidepanel_4", 0);
			if (buttonIdSlide4 != 0) {
				Drawable buttonDrawable = QuickActions.getButtonIcon(mContext, buttonIdSlide4, Prefs.getSettingsXposedPrefs().getString("torvevan_settings_buttons_slidepanel_4_package", ""));
				if (buttonDrawable != null) {
					SystemUiHooks.replaceTargetDrawable(mGlowPadView, torvevan.xtended.settings.R.drawable.torvevan_settings_glowview_4, buttonDrawable);
					XposedHelpers.callMethod(mGlowPadView, "setEnableTarget", torvevan.xtended.settings.R.drawable.torvevan_settings_glowview_4, true);
				}
			}
			int buttonIdSlide5 = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_slidepanel_5", 0);
			if (buttonIdSlide5 != 0) {
				Drawable buttonDrawable = QuickActions.getButtonIcon(mContext, buttonIdSlide5, Prefs.getSettingsXposedPrefs().getString("torvevan_settings_buttons_slidepanel_5_package", ""));
				if (buttonDrawable != null) {
					SystemUiHooks.replaceTargetDrawable(mGlowPadView, torvevan.xtended.settings.R.drawable.torvevan_settings_glowview_5, buttonDrawable);
					XposedHelpers.callMethod(mGlowPadView, "setEnableTarget", torvevan.xtended.settings.R.drawable.torvevan_settings_glowview_5, true);
				}
			}
		}
	}
}
