/*
 * Click handler for the system Settings screen. It builds a Settings.ACTION_SETTINGS intent, adds
 * NEW_TASK, and passes it by reflection to the method named methodName on the hooked view's tag.
 * Exceptions are caught and ignored.
 */
package garvetia;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class SettingsClickListener2 implements View.OnClickListener {

		final QuickTileHook hook;
		final XC_MethodHook.MethodHookParam param;
		final String methodName;

					SettingsClickListener2(QuickTileHook hook, XC_MethodHook.MethodHookParam param, String methodName) {
						this.hook = hook;
						this.param = param;
						this.methodName = methodName;
					}

					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							XposedHelpers.callMethod(((View) param.thisObject).getTag(), this.methodName, intent);
						} catch (Exception e) {
						}
					}
				}
