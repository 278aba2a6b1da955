/*
 * Click handler that builds an explicit intent for a task manager activity in another package. It
 * adds the extra from=recent_apps and the NEW_TASK flag, then hands the intent by reflection to
 * the method named methodName on the hooked view's tag. Exceptions are ignored.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class RecentAppsClickListener implements View.OnClickListener {

		final QuickTileHook hook;
		final XC_MethodHook.MethodHookParam param;
		final String methodName;

		RecentAppsClickListener(QuickTileHook hook, XC_MethodHook.MethodHookParam param, String methodName) {
			this.hook = hook;
			this.param = param;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			try {
				Intent it = new Intent();
				it.setClassName("com.htc.taskmanager", "com.htc.taskmanager.MainActivity");
				it.putExtra("from", "recent_apps");
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				XposedHelpers.callMethod(((View) param.thisObject).getTag(), this.methodName, it);
			} catch (Exception e) {
			}
		}
	}
