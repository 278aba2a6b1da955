/*
 * Opens the Online activity of torvevan.xtended.settings on click by building an explicit MAIN
 * intent for it. The intent is handed to the method named methodName on the hooked view's tag
 * object.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class OnlineClickListener implements View.OnClickListener {
	final QuickSettingsHook2 owner;
	final XC_MethodHook.MethodHookParam hookParam;
	final String methodName;

	OnlineClickListener(QuickSettingsHook2 QuickSettingsHook2,
			XC_MethodHook.MethodHookParam methodHookParam, String str) {
		this.owner = QuickSettingsHook2;
		this.hookParam = methodHookParam;
		this.methodName = str;
	}

	@Override
	public void onClick(View view) {
		try {
			Intent flags = new Intent("android.intent.action.MAIN").setComponent(new ComponentName(
					"torvevan.xtended.settings", "torvevan.xtended.settings.Online"));
			flags.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Any exception from the reflective call, such as a missing method on the tag, is
			// swallowed, and the click has no effect.
			XposedHelpers.callMethod(((View) this.hookParam.thisObject).getTag(), this.methodName,
					new Object[] { flags });
		} catch (Exception e) {
		}
	}
}
