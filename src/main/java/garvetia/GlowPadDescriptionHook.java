package garvetia;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;

import torvevan.xtended.settings.Prefs;

/**
 * Companion of GlowPadDrawableHook: whenever that hook replaces the ring targets, the target
 * descriptions are replaced by a list of the same length, since the view drops descriptions whose
 * count differs from the target count.
 */
final class GlowPadDescriptionHook extends XC_MethodHook {

	@Override
	protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
		Context ctx = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
		// Same conditions and slot counts as GlowPadDrawableHook; when it keeps the stock targets,
		// the stock descriptions are kept too.
		int slots = 0;
		if (ctx.getPackageName().equalsIgnoreCase("com.android.systemui")) {
			if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false)
					&& Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_glowpad_enabled", true)) {
				slots = torvevan.xtended.settings.Main_Tools.AppUtils.isLandscape(ctx) ? 14 : 12;
			}
		} else {
			if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_shortcuts", false)) {
				slots = 8;
			}
		}
		if (slots > 0) {
			// One empty description per target slot.
			ArrayList<String> targetDescriptions = new ArrayList<String>();
			for (int i = 0; i < slots; i++) {
				targetDescriptions.add("");
			}
			param.setResult(targetDescriptions);
		}
	}
}
