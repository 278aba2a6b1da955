/*
 * Opens the system Settings screen through the implicit action android.settings.SETTINGS. The
 * intent is handed to the method named methodName on the hooked view's tag object.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class SettingsClickListener implements View.OnClickListener {
	final QuickSettingsHook2 owner;
	final XC_MethodHook.MethodHookParam hookParam;
	final String methodName;

	SettingsClickListener(QuickSettingsHook2 QuickSettingsHook2,
			XC_MethodHook.MethodHookParam methodHookParam, String str) {
		this.owner = QuickSettingsHook2;
		this.hookParam = methodHookParam;
		this.methodName = str;
	}

	@Override
	public void onClick(View view) {
		try {
			Intent intent = new Intent("android.settings.SETTINGS");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Exceptions from the reflective call are swallowed, so a failed launch leaves no
			// trace.
			XposedHelpers.callMethod(((View) this.hookParam.thisObject).getTag(), this.methodName,
					new Object[] { intent });
		} catch (Exception e) {
		}
	}
}
