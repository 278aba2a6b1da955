/*
 * Click handler that builds an explicit ACTION_MAIN intent for a data usage summary activity in
 * another package, flags it NEW_TASK, and passes it by reflection to the method named methodName
 * on the hooked view's tag. Exceptions thrown along the way are caught and ignored, so the click
 * just does nothing.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class DataUsageClickListener2 implements View.OnClickListener {

		final QuickTileHook hook;
		final XC_MethodHook.MethodHookParam param;
		final String methodName;

					DataUsageClickListener2(QuickTileHook hook, XC_MethodHook.MethodHookParam param, String methodName) {
						this.hook = hook;
						this.param = param;
						this.methodName = methodName;
					}

					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.setClassName("com.htc.usage", "com.htc.usage.DataUsageSummaryActivity");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							XposedHelpers.callMethod(((View) param.thisObject).getTag(), this.methodName, intent);
						} catch (Exception e) {
						}
					}
				}
