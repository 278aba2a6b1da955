/*
 * Click handler that builds an intent with the xtended.intent.action.APM_REBOOT action. It passes
 * the intent by reflection to the method named methodName on the hooked view's tag, then also
 * sends it as a broadcast from the view's context.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class RebootClickListener2 implements View.OnClickListener {

		final QuickTileHook hook;
		final XC_MethodHook.MethodHookParam param;
		final String methodName;

		RebootClickListener2(QuickTileHook hook, XC_MethodHook.MethodHookParam param, String methodName) {
			this.hook = hook;
			this.param = param;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			try {
				Intent it = new Intent("xtended.intent.action.APM_REBOOT");
				// Both steps sit in one try block, so an exception from this reflective call skips
				// the broadcast.
				XposedHelpers.callMethod(((View) param.thisObject).getTag(), this.methodName, it);
				((View) param.thisObject).getContext().sendBroadcast(it);
			} catch (Exception e) {
			}
		}
	}
