/*
 * After the hooked method returns, registers one ActionReceiver on the host's mContext for seven
 * action strings. The receiver gets this hook's param, so later broadcasts call back into that
 * same host object.
 */
package garvetia;

import android.content.Context;
import android.content.IntentFilter;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class WindowManagerInitHook extends XC_MethodHook {
	
	public void afterHookedMethod(final MethodHookParam param) {
		final Context context = (Context)XposedHelpers.getObjectField(param.thisObject, "mContext");
		IntentFilter receiverIntentFilter = new IntentFilter();
		receiverIntentFilter.addAction("xtended.intent.action.APM");
		receiverIntentFilter.addAction("xtended.intent.action.APM_REBOOT");
		receiverIntentFilter.addAction("xtended.intent.action.APM_USERS");
		receiverIntentFilter.addAction("xtended.intent.action.SCREENSHOT");
		receiverIntentFilter.addAction("xtended.intent.action.RECENT_APPS");
		receiverIntentFilter.addAction("xtended.intent.action.REBOOT_RECOVERY");
		receiverIntentFilter.addAction("xtended.intent.action.REBOOT");
		// No broadcast permission or handler is given, so onReceive runs on the main thread of the
		// process that owns mContext.
		context.registerReceiver(new ActionReceiver(this, param), receiverIntentFilter);
	}
}
