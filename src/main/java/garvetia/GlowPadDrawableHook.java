/*
 * Runs before a GlowPadView loads its target drawables and, when the matching preference is on,
 * supplies module icons in place of the ones the resource id would give. It builds a
 * TargetDrawable for each of seven module icons from the module's own resources, plus the platform
 * unlock icon and a blank placeholder. It then picks a layout from the host package (system UI or
 * any other) and the screen orientation. Setting the result on param skips the original
 * loadDrawableArray, so the host gets this list. When the preference is off, the original runs
 * normally.
 */
package garvetia;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XModuleResources;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

final class GlowPadDrawableHook extends XC_MethodHook {

	@Override
	protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
		Context ctx = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
		// mFeedbackCount is forced to 1 on every call, whether or not the drawables are then
		// replaced.
		XposedHelpers.setIntField(param.thisObject, "mFeedbackCount", 1);
		// XModuleResources built from the module path lets this module's drawable ids resolve
		// inside the host process. The host's own Resources would not contain them.
		XModuleResources res = XModuleResources.createInstance(XInit.modulePath, null);
		// TargetDrawable is a hidden platform class, so it is found by name and each instance is
		// built reflectively through its (Resources, int) constructor.
		Class<?> tdf = XposedHelpers.findClass("com.android.internal.widget.multiwaveview.TargetDrawable", XInit.hostClassLoader);
		Object mQwayShortcuts = XposedHelpers.findConstructorExact(tdf, Resources.class, int.class).newInstance(res,
				R.drawable.torvevan_settings_glowview_1);
		Object mUserShortcuts = XposedHelpers.findConstructorExact(tdf, Resources.class, int.class).newInstance(res,
				R.drawable.torvevan_settings_glowview_2);
		Object mSwipeShortcuts = XposedHelpers.findConstructorExact(tdf, Resources.class, int.class).newInstance(res,
				R.drawable.torvevan_settings_glowview_3);
		Object mSlimShortcuts = XposedHelpers.findConstructorExact(tdf, Resources.class, int.class).newInstance(res,
				R.drawable.torvevan_settings_glowview_4);
		Object mSettingsShortcuts = XposedHelpers.findConstructorExact(tdf, Resources.class, int.class).newInstance(res,
				R.drawable.torvevan_settings_glowview_5);
		Object mWidgetsShortcuts = XposedHelpers.findConstructorExact(tdf, Resources.class, int.class).newInstance(res,
				R.drawable.torvevan_settings_glowview_6);
		Object mQuickActions = XposedHelpers.findConstructorExact(tdf, Resources.class, int.class).newInstance(res,
				R.drawable.torvevan_settings_glowview_7);
		// The unlock icon is looked up in the keyguard package first and then in the framework.
		// getIdentifier returns 0 when a name is not found, and that 0 triggers the fallback.
		int unlockDrawable = ctx.getResources().getIdentifier("ic_lockscreen_unlock", "drawable",
				"com.android.keyguard");
		if (unlockDrawable == 0) {
			unlockDrawable = ctx.getResources().getIdentifier("ic_lockscreen_unlock", "drawable", "android");
		}
		Object originalUnlock = XposedHelpers.findConstructorExact(tdf, Resources.class, int.class).newInstance(
				ctx.getResources(), unlockDrawable);
		// Built with resource id 0, and this one object is reused for every empty slot, so the
		// lists hold repeated references to it.
		Object mBlankSpot = tdf.getConstructor(Resources.class, int.class).newInstance(res, 0);
		// The host package decides which preferences gate replacement. System UI needs both the
		// buttons master switch (default false) and the glowpad switch (default true), while any
		// other package needs only the lockscreen-shortcuts switch.
		if (ctx.getPackageName().equalsIgnoreCase("com.android.systemui")) {
			if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false)
					&& Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_glowpad_enabled", true)) {
				ArrayList<Object> targetDrawables = new ArrayList<Object>();
				// Landscape gives 14 slots with the five shortcuts at positions 5 to 9. Portrait
				// gives 12 slots with them at positions 1 to 5, and every other slot is blank.
				if (torvevan.xtended.settings.Main_Tools.AppUtils.isLandscape(ctx)) {

					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mSettingsShortcuts);
					targetDrawables.add(mSlimShortcuts);
					targetDrawables.add(mSwipeShortcuts);
					targetDrawables.add(mUserShortcuts);
					targetDrawables.add(mQwayShortcuts);
					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mBlankSpot);
				} else {
					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mSettingsShortcuts);
					targetDrawables.add(mSlimShortcuts);
					targetDrawables.add(mSwipeShortcuts);
					targetDrawables.add(mUserShortcuts);
					targetDrawables.add(mQwayShortcuts);
					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mBlankSpot);
				}
				param.setResult((Object) (targetDrawables));
			}

		} else {
			if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_shortcuts", false)) {
				ArrayList<Object> targetDrawables = new ArrayList<Object>();
				// Landscape gives 8 slots with three shortcuts at positions 3 to 5. Portrait gives
				// 8 slots with the host unlock icon at position 0, followed by all seven module
				// icons.
				if (torvevan.xtended.settings.Main_Tools.AppUtils.isLandscape(ctx)) {

					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mQwayShortcuts);
					targetDrawables.add(mUserShortcuts);
					targetDrawables.add(mSwipeShortcuts);
					targetDrawables.add(mBlankSpot);
					targetDrawables.add(mBlankSpot);
				} else {
					targetDrawables.add(originalUnlock);
					targetDrawables.add(mSlimShortcuts);
					targetDrawables.add(mSwipeShortcuts);
					targetDrawables.add(mUserShortcuts);
					targetDrawables.add(mQwayShortcuts);
					targetDrawables.add(mSettingsShortcuts);
					targetDrawables.add(mWidgetsShortcuts);
					targetDrawables.add(mQuickActions);
				}
				// Only reached when the shortcut preference is on. Otherwise no result is set and
				// the host's own drawables load.
				param.setResult((Object) (targetDrawables));
			}
		}
	}
}
