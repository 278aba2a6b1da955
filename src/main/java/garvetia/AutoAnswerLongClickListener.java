/*
 * Handles a long press on the auto-answer tile by building an explicit MAIN intent for the Sound
 * activity of torvevan.xtended.settings. The intent is handed to the method named methodName on
 * the hooked view's tag object.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class AutoAnswerLongClickListener implements View.OnLongClickListener {
	final QuickSettingsHook2 owner;
	final XC_MethodHook.MethodHookParam hookParam;
	final String methodName;

	AutoAnswerLongClickListener(QuickSettingsHook2 QuickSettingsHook2,
			XC_MethodHook.MethodHookParam methodHookParam, String str) {
		this.owner = QuickSettingsHook2;
		this.hookParam = methodHookParam;
		this.methodName = str;
	}

	@Override
	public boolean onLongClick(View view) {
		try {
			Intent flags = new Intent("android.intent.action.MAIN").setComponent(new ComponentName(
					"torvevan.xtended.settings", "torvevan.xtended.settings.Sound"));
			flags.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Any exception, such as a missing method on the tag, is swallowed, so a failed launch
			// is silent.
			XposedHelpers.callMethod(((View) this.hookParam.thisObject).getTag(), this.methodName,
					new Object[] { flags });
		} catch (Exception e) {
		}
		// Returns true even when the launch failed, so the long press is always reported as
		// consumed.
		return true;
	}
}
