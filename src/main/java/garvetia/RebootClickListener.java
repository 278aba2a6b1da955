/*
 * On click, builds an intent with the action xtended.intent.action.APM_REBOOT and passes it to the
 * method named methodName on the hooked view's tag. It then broadcasts the same intent object.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class RebootClickListener implements View.OnClickListener {
	final QuickSettingsHook2 owner;
	final XC_MethodHook.MethodHookParam hookParam;
	final String methodName;

	RebootClickListener(QuickSettingsHook2 QuickSettingsHook2,
			XC_MethodHook.MethodHookParam methodHookParam, String str) {
		this.owner = QuickSettingsHook2;
		this.hookParam = methodHookParam;
		this.methodName = str;
	}

	@Override
	public void onClick(View view) {
		try {
			Intent intent = new Intent("xtended.intent.action.APM_REBOOT");
			// If this call throws, the broadcast below is skipped, because both share one try
			// block.
			XposedHelpers.callMethod(((View) this.hookParam.thisObject).getTag(), this.methodName,
					new Object[] { intent });
			((View) this.hookParam.thisObject).getContext().sendBroadcast(intent);
		} catch (Exception e) {
		}
	}
}
