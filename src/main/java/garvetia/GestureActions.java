/*
 * Turns a numeric gesture-action code from preferences into a system action, and installs the
 * three-finger gesture hook on the host's gesture input filter. Gesture hooks call
 * performGestureAction with the action code and with the package and shortcut strings stored
 * beside it, and only codes 4 and 5 use those strings. Most codes delegate to QuickActions, while
 * codes 2, 6, 7 and 19 send module-defined broadcast intents.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.XInit;

public class GestureActions {

	/**
	 * Uses the host class loader held in XInit. If the class or method is missing, the failure is
	 * logged and the gesture feature stays inactive, so module startup goes on.
	 */
	public static void hookThreeFingerGesture() {
		try {
			XposedHelpers.findAndHookMethod("com.htc.server.gesture.GestureInputFilter", XInit.hostClassLoader, "OnGesturePerformed",
					int.class, new ThreeFingerGestureHook());
		} catch (Throwable t) {
			XposedBridge.log("XS - HTC 3 Finger Gesture not Found");
		}
	}

	/**
	 * Codes outside 1 to 25, including the default 0, match no case and do nothing. Any Exception
	 * thrown by an action is swallowed, so a failing action never reaches the hooked input path.
	 */
	static void performGestureAction(final Context mContext, final int action, String app, final String shortcut) {
		try {
		switch (action) {
			case 1:
				QuickActions.goHome(mContext);
				break;

			case 2:
				mContext.sendBroadcast(new Intent("xtended.intent.action.RECENT_APPS"));
				break;

			case 3:
				QuickActions.sendMultiFingerSwipe(mContext);
				break;

			case 4:
				// Code 4 passes the stored package string. Code 5 passes the stored shortcut
				// string instead.
				QuickActions.launchShortcut(mContext, app);
				break;
				
			case 5:
				QuickActions.launchIntentUri(mContext, shortcut);
				break;

			case 6:
				mContext.sendBroadcast(new Intent("xtended.intent.action.APM"));
				break;

			case 7:
				mContext.sendBroadcast(new Intent("xtended.intent.action.APM_REBOOT"));
				break;

			case 8:
				QuickActions.launchPreviousApp(mContext);
				break;

			case 9:
				QuickActions.launchAssist(mContext);
				break;
				
			case 10:
				QuickActions.triggerSearchLongPress(mContext);
				break;

			case 11:
				QuickActions.killForegroundApp(mContext);
				break;

			case 12:
				// Codes 12, 13 and 14 send play/pause, previous and next media keys through the
				// same QuickActions helper.
				QuickActions.sendMediaKey(mContext, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
				break;

			case 13:
				QuickActions.sendMediaKey(mContext, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
				break;

			case 14:
				QuickActions.sendMediaKey(mContext, KeyEvent.KEYCODE_MEDIA_NEXT);
				break;

			case 15:
				QuickActions.expandNotifications(mContext);
				break;

			case 16:
				QuickActions.expandQuickSettings(mContext);
				break;

			case 17:
				QuickActions.applyAppSettings(mContext);
				break;

			case 18:
				QuickActions.turnOffScreen(mContext);
				break;

			case 19:
				mContext.sendBroadcast(new Intent("xtended.intent.action.SCREENSHOT"));
				break;

			case 20:
				QuickActions.startScreenRecording(mContext);
				break;

			case 21:
				QuickActions.toggleWifi(mContext);
				break;

			case 22:
				QuickActions.toggleMobileData(mContext);
				break;

			case 23:
				QuickActions.toggleBluetooth(mContext);
				break;

			case 24:
				QuickActions.setImmersiveMode(mContext);
				break;
				
			case 25:
				QuickActions.toggleAirplaneMode(mContext);
				break;
			}
		} catch (Exception e) {
		}
	}
}
