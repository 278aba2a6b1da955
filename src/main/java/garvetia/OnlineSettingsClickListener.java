/*
 * Click handler that targets the Online activity of the torvevan.xtended.settings package with an
 * explicit component. It flags the intent NEW_TASK and passes it by reflection to the method named
 * methodName on the hooked view's tag. Exceptions are swallowed, so the click then has no effect.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class OnlineSettingsClickListener implements View.OnClickListener {

		final QuickTileHook hook;
		final XC_MethodHook.MethodHookParam param;
		final String methodName;

		OnlineSettingsClickListener(QuickTileHook hook, XC_MethodHook.MethodHookParam param, String methodName) {
			this.hook = hook;
			this.param = param;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			try {
				Intent i = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(
						"torvevan.xtended.settings", "torvevan.xtended.settings.Online"));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				XposedHelpers.callMethod(((View) param.thisObject).getTag(), this.methodName, i);
			} catch (Exception e) {
			}
		}
	}
