/*
 * Click handler that looks for an installed superuser manager by trying three package names in a
 * fixed order and taking the first one that has a launch intent. The intent found gets NEW_TASK
 * and goes by reflection to the method named methodName on the hooked view's tag.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class SuperUserLaunchListener implements View.OnClickListener {

		final QuickTileHook hook;
		final XC_MethodHook.MethodHookParam param;
		final String methodName;

		SuperUserLaunchListener(QuickTileHook hook, XC_MethodHook.MethodHookParam param, String methodName) {
			this.hook = hook;
			this.param = param;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			try {
				Intent i = ((View) param.thisObject).getContext().getPackageManager()
						.getLaunchIntentForPackage("eu.chainfire.supersu");
				if (i == null) {
					i = ((View) param.thisObject).getContext().getPackageManager()
							.getLaunchIntentForPackage("com.koushikdutta.superuser");
				}
                if (i == null) {
                    i = ((View) param.thisObject).getContext().getPackageManager()
                            .getLaunchIntentForPackage("com.noshufou.android.su");
                }
				// If none of the three packages is installed, the click does nothing. Exceptions
				// are swallowed as well.
				if (i != null) {
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					XposedHelpers.callMethod(((View) param.thisObject).getTag(), this.methodName, i);
				}
			} catch (Exception e) {
			}
		}
	}
