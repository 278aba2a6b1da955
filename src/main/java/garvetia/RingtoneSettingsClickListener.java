/*
 * Click handler that targets a ringtone intent dispatcher activity in another package with an
 * explicit ACTION_MAIN intent flagged NEW_TASK. It passes the intent by reflection to the method
 * named methodName on the hooked view's tag. Any exception from these steps is caught and dropped,
 * so the tile then does nothing.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class RingtoneSettingsClickListener implements View.OnClickListener {

		final QuickTileHook hook;
		final XC_MethodHook.MethodHookParam param;
		final String methodName;

						RingtoneSettingsClickListener(QuickTileHook hook, XC_MethodHook.MethodHookParam param, String methodName) {
							this.hook = hook;
							this.param = param;
							this.methodName = methodName;
						}

						@Override
						public void onClick(View v) {
							try {
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.setClassName("com.htc.widget.ringtone", "com.htc.widget.ringtone.HtcRingtoneIntentDispatcher");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								XposedHelpers.callMethod(((View) param.thisObject).getTag(), this.methodName, intent);
							} catch (Exception e) {
							}

						}
					}
