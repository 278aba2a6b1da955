/*
 * Long-click handler that targets the Sound activity of the torvevan.xtended.settings package. It
 * flags the intent NEW_TASK and hands it by reflection to the method named methodName on the
 * hooked view's tag. Exceptions from this are swallowed.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class SoundSettingsLongClickListener implements View.OnLongClickListener {

    final QuickTileHook hook;
    final XC_MethodHook.MethodHookParam param;
	final String methodName;

					SoundSettingsLongClickListener(QuickTileHook hook, XC_MethodHook.MethodHookParam param, String methodName) {
						this.hook = hook;
						this.param = param;
						this.methodName = methodName;
					}

					@Override
					public boolean onLongClick(View v) {
						try {
							Intent i = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(
									"torvevan.xtended.settings", "torvevan.xtended.settings.Sound"));
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							XposedHelpers.callMethod(((View) param.thisObject).getTag(), this.methodName, i);
						} catch (Exception e) {
						}
						// Returning true consumes the long press even when the launch failed, so
						// no normal click follows it.
						return true;
					}
				}
