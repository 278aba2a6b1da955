/*
 * Click handler that asks the package manager for the Xposed installer's launch intent, adds
 * NEW_TASK, and passes the intent by reflection to the method named methodName on the hooked
 * view's tag.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class XposedInstallerLaunchListener implements View.OnClickListener {

		final QuickTileHook hook;
		final XC_MethodHook.MethodHookParam param;
		final String methodName;

		XposedInstallerLaunchListener(QuickTileHook hook, XC_MethodHook.MethodHookParam param, String methodName) {
			this.hook = hook;
			this.param = param;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			try {
				Intent i = ((View) param.thisObject).getContext().getPackageManager()
						.getLaunchIntentForPackage("de.robv.android.xposed.installer");
				// If the installer is not installed, the launch intent is null, so this call
				// throws and the empty catch ends the click quietly.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				XposedHelpers.callMethod(((View) param.thisObject).getTag(), this.methodName, i);
			} catch (Exception e) {
			}
		}
	}
