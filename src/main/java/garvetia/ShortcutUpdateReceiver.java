/*
 * Forwards each received broadcast to updateShortcuts(true) on the controller captured from the
 * hook call that registered this receiver.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class ShortcutUpdateReceiver extends BroadcastReceiver {



	ShortcutCtrlHook host;
	/**
	 * Held only for its thisObject, which ties this receiver to one controller instance.
	 */
	XC_MethodHook.MethodHookParam hookParam;


	ShortcutUpdateReceiver(ShortcutCtrlHook shortcutCtrlHook, XC_MethodHook.MethodHookParam param) 
	{
		host = shortcutCtrlHook;
		hookParam = param;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {


		if (intent != null && context != null)
		{

			XposedHelpers.callMethod(hookParam.thisObject, "updateShortcuts", true);

		}       
	}
};
