/*
 * Forwards a prebuilt intent, supplied by the caller, to the method named methodName on the hooked
 * view's tag object whenever the tile is long-pressed.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class FlashlightLongClickListener implements View.OnLongClickListener {
	final QuickSettingsHook2 owner;
	final XC_MethodHook.MethodHookParam hookParam;
	final String methodName;
	final Intent intent;

	FlashlightLongClickListener(QuickSettingsHook2 QuickSettingsHook2,
			XC_MethodHook.MethodHookParam methodHookParam, String str, Intent intent) {
		this.owner = QuickSettingsHook2;
		this.hookParam = methodHookParam;
		this.methodName = str;
		this.intent = intent;
	}

	@Override
	public boolean onLongClick(View view) {
		try {
			// Hand the intent to the tile's tag object through the named method
			XposedHelpers.callMethod(((View) this.hookParam.thisObject).getTag(), this.methodName,
					new Object[] { this.intent });
		} catch (Exception e) {
		}
		// Returns true whether or not the call succeeded, so the long press is consumed and any
		// exception above stays silent.
		return true;
	}
}
