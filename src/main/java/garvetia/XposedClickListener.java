/*
 * Opens the Xposed installer app on click. Its launch intent is handed to the method named
 * methodName on the hooked view's tag object.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class XposedClickListener implements View.OnClickListener {
	final QuickSettingsHook2 owner;
	final XC_MethodHook.MethodHookParam hookParam;
	final String methodName;

	XposedClickListener(QuickSettingsHook2 QuickSettingsHook2,
			XC_MethodHook.MethodHookParam methodHookParam, String str) {
		this.owner = QuickSettingsHook2;
		this.hookParam = methodHookParam;
		this.methodName = str;
	}

	@Override
	public void onClick(View view) {
		try {
			Intent launchIntentForPackage = ((View) this.hookParam.thisObject).getContext()
					.getPackageManager().getLaunchIntentForPackage("de.robv.android.xposed.installer");
			// If the installer is not installed, the lookup returns null and this line throws. The
			// catch swallows it, so the click does nothing.
			launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			XposedHelpers.callMethod(((View) this.hookParam.thisObject).getTag(), this.methodName,
					new Object[] { launchIntentForPackage });
		} catch (Exception e) {
		}
	}
}
