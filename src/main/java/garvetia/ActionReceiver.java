/*
 * Receives this module's custom broadcast actions and turns each one into reflective calls on the
 * host object in param.thisObject. The three APM actions open the global actions dialog.
 * APM_REBOOT and APM_USERS first raise a static flag on GlobalActionsHooks. SCREENSHOT and
 * RECENT_APPS call the matching host method, and the reboot actions try two vendor shutdown
 * classes looked up through XInit.hostClassLoader. Every target is named by a string, so a name
 * the host lacks throws, and most of those throws are swallowed.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.XInit;

class ActionReceiver extends BroadcastReceiver {

	final WindowManagerInitHook hook;
	/**
	 * The hook parameter captured at registration; its thisObject is the target of every
	 * reflective call below, so this receiver always acts on that one host instance.
	 */
	final XC_MethodHook.MethodHookParam param;

	ActionReceiver(final WindowManagerInitHook h, final XC_MethodHook.MethodHookParam p) {
		this.hook = h;
		this.param = p;
	}

	@Override
	public void onReceive(Context ctx, Intent receiverIntent) {
		Context context = ctx;

		if (receiverIntent == null || context == null)
			return;
		// The two attempts sit in separate try blocks, so if showGlobalActionsInternal throws, the
		// close-then-showGlobalActionsDialog pair is still tried, and if it succeeds the pair runs
		// too.
		if (receiverIntent.getAction().equals("xtended.intent.action.APM")) {
			try {
				XposedHelpers.callMethod(param.thisObject,
						"showGlobalActionsInternal", new Object[0]);
			} catch (Throwable e) {
			}
			try {
				XposedHelpers
						.callMethod(param.thisObject, "sendCloseSystemWindows",
								new Object[] { "globalactions" });
				XposedHelpers.callMethod(param.thisObject,
						"showGlobalActionsDialog", new Object[0]);
			} catch (Throwable e) {
			}
		}
		if (receiverIntent.getAction().equals("xtended.intent.action.APM_REBOOT")) {
			// Set before the dialog calls so it is already true while they run; this receiver
			// never clears it.
			GlobalActionsHooks.enabled = true;
			try {
				XposedHelpers.callMethod(param.thisObject, "showGlobalActionsInternal", new Object[0]);
			} catch (Throwable e) {
			}
			try {
				XposedHelpers.callMethod(param.thisObject, "sendCloseSystemWindows", new Object[] { "globalactions" });
				XposedHelpers.callMethod(param.thisObject, "showGlobalActionsDialog", new Object[0]);
			} catch (Throwable e) {
			}
		}
		if (receiverIntent.getAction().equals("xtended.intent.action.APM_USERS")) {
			// Same sequence as APM, but it raises GlobalActionsHooks.visible instead, and nothing
			// here resets it.
			GlobalActionsHooks.visible = true;
			try {
				XposedHelpers.callMethod(param.thisObject, "showGlobalActionsInternal", new Object[0]);
			} catch (Throwable e) {
			}
			try {
				XposedHelpers.callMethod(param.thisObject, "sendCloseSystemWindows", new Object[] { "globalactions" });
				XposedHelpers.callMethod(param.thisObject, "showGlobalActionsDialog", new Object[0]);
			} catch (Throwable e) {
			}
		}
		if (receiverIntent.getAction().equals("xtended.intent.action.SCREENSHOT")) {
			// Unlike the other actions this call is not wrapped, so a host without takeScreenshot
			// throws out of onReceive.
			XposedHelpers.callMethod(param.thisObject, "takeScreenshot", new Object[0]);
		}
		if (receiverIntent.getAction().equals("xtended.intent.action.RECENT_APPS")) {
			try {
				// When the host has no toggleRecentApps, the fallback gets the object returned by
				// getStatusBarService and calls toggleRecentApps on that; if both fail nothing
				// happens.
				XposedHelpers.callMethod(param.thisObject, "toggleRecentApps", new Object[0]);
			} catch (Throwable e) {
				try {
					XposedHelpers.callMethod(XposedHelpers.callMethod(param.thisObject, "getStatusBarService", new Object[0]), "toggleRecentApps", new Object[0]);
				} catch (Throwable e2) {
				}
			}
		}
		if (receiverIntent.getAction().equals("xtended.intent.action.REBOOT_RECOVERY")) {
			try {
				// Each shutdown class is tried in turn with reason "recovery" and false; a class
				// that cannot be found throws into its empty catch and the next one is tried.
				XposedHelpers.callStaticMethod(XposedHelpers.findClass("com.android.internal.policy.impl.HtcShutdown.HtcShutdownThread", XInit.hostClassLoader), "reboot", context, "recovery", false);
			} catch (Throwable e) {
			}
			try {
				XposedHelpers.callStaticMethod(XposedHelpers.findClass("com.htc.app.HtcShutdownThread", XInit.hostClassLoader), "reboot", context, "recovery", false);
			} catch (Throwable e) {
			}
		}
		if (receiverIntent.getAction().equals("xtended.intent.action.REBOOT")) {
			try {
				XposedHelpers.callStaticMethod(XposedHelpers.findClass("com.android.internal.policy.impl.HtcShutdown.HtcShutdownThread", XInit.hostClassLoader), "reboot", context, "oem-11", false);
			} catch (Throwable e) {
			}
			try {
				XposedHelpers.callStaticMethod(XposedHelpers.findClass("com.htc.app.HtcShutdownThread", XInit.hostClassLoader), "reboot", context, "oem-11", false);
			} catch (Throwable e) {
			}
			// Last in the chain, the platform PowerManager is asked to reboot with the same reason
			// string.
			try {
				((PowerManager)context.getSystemService(Context.POWER_SERVICE)).reboot("oem-11");
			} catch (Throwable e) {
			}
		}
	}
}
