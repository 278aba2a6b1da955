/*
 * Click counterpart of FlashlightLongClickListener: it forwards a caller-supplied intent,
 * unchanged, to the method named methodName on the hooked view's tag.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class FlashlightSettingsClickListener implements View.OnClickListener {
	final QuickSettingsHook2 owner;
	final XC_MethodHook.MethodHookParam hookParam;
	final String methodName;
	final Intent intent;

	FlashlightSettingsClickListener(QuickSettingsHook2 QuickSettingsHook2,
			XC_MethodHook.MethodHookParam methodHookParam, String str, Intent intent) {
		this.owner = QuickSettingsHook2;
		this.hookParam = methodHookParam;
		this.methodName = str;
		this.intent = intent;
	}

	@Override
	public void onClick(View view) {
		try {
			// The intent is passed exactly as given, with no flags added here, and exceptions from
			// the reflective call are swallowed.
			XposedHelpers.callMethod(((View) this.hookParam.thisObject).getTag(), this.methodName,
					new Object[] { this.intent });
		} catch (Exception e) {
		}
	}
}
