/*
 * Click handler that builds an implicit intent for a font settings action, flags it NEW_TASK, and
 * hands it by reflection to the method named methodName on the hooked view's tag. Exceptions are
 * caught and dropped, so a failed launch is silent.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class FontSettingsClickListener implements View.OnClickListener {

		final QuickTileHook hook;
		final XC_MethodHook.MethodHookParam param;
		final String methodName;

		FontSettingsClickListener(QuickTileHook hook, XC_MethodHook.MethodHookParam param, String methodName) {
			this.hook = hook;
			this.param = param;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			try {
				Intent i = new Intent("com.htc.settings.FONT_SIMPLE_SETTINGS");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				XposedHelpers.callMethod(((View) param.thisObject).getTag(), this.methodName, i);
			} catch (Exception e) {
			}
		}
	}
