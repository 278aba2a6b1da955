/*
 * General-purpose click handler whose intent is supplied by the caller. Each click forwards that
 * same intent instance by reflection to the method named methodName on the hooked view's tag, and
 * exceptions are caught and ignored.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class IntentClickListener implements View.OnClickListener {

    final QuickTileHook hook;
    final XC_MethodHook.MethodHookParam param;
	final String methodName;
	final Intent intent;

					IntentClickListener(QuickTileHook hook, XC_MethodHook.MethodHookParam param, String methodName, Intent intent) {
						this.hook = hook;
						this.param = param;
						this.methodName = methodName;
						this.intent = intent;
					}

					@Override
					public void onClick(View v) {
						try {
							XposedHelpers.callMethod(((View) param.thisObject).getTag(), this.methodName, intent);
						} catch (Exception e) {
						}
					}
				}
