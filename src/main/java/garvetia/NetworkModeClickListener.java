/*
 * Switches the preferred_network_mode global setting between 1 and 0 on each click. It then pushes
 * the new value to telephony in two ways: through the phone service's ITelephony binder, and
 * through the default Phone object from PhoneFactory. Each step has its own try block, so a
 * failure in one does not stop the next, and the last two log to the SAMPLEDEV GSM tag.
 */
package garvetia;

import android.os.ServiceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.android.internal.telephony.ITelephony;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.XInit;

class NetworkModeClickListener implements View.OnClickListener {
	final QuickSettingsHook2 owner;

	NetworkModeClickListener(QuickSettingsHook2 QuickSettingsHook2) {
		this.owner = QuickSettingsHook2;
	}

	@Override
	public void onClick(View view) {
		// z ends true only when the stored mode is exactly 1. A missing setting (read as 0) or any
		// other value, such as 9, gives false and is written as 1.
		boolean z = true;
		boolean z2 = false;
		if (Settings.Global.getInt(view.getContext().getContentResolver(), "preferred_network_mode", 0) != 1) {
			z = false;
		}
		// Toggle between network type 0 and 1
		Settings.Global.putInt(view.getContext().getContentResolver(), "preferred_network_mode",
				z ? 0 : 1);
		try {
			ITelephony asInterface = ITelephony.Stub.asInterface(ServiceManager
					.checkService("phone"));
			if (asInterface != null) {
				XposedHelpers.callMethod(asInterface, "setPreferredNetworkType", z ? 0 : 1);
			}
		} catch (Throwable th) {
		}
		// makeDefaultPhones runs before getDefaultPhone below. PhoneFactory is found through
		// XInit.hostClassLoader rather than the module's own loader.
		try {
			XposedHelpers.callStaticMethod(XposedHelpers.findClass(
					"com.android.internal.telephony.PhoneFactory", XInit.hostClassLoader),
					"makeDefaultPhones", new Object[] { view.getContext() });
		} catch (Throwable th2) {
			Log.e("SAMPLEDEV GSM", th2.toString());
		}
		try {
			Object callStaticMethod = XposedHelpers.callStaticMethod(XposedHelpers.findClass(
					"com.android.internal.telephony.PhoneFactory", XInit.hostClassLoader),
					"getDefaultPhone", new Object[0]);
			String str = "setPreferredNetworkType";
			Object[] objArr = new Object[2];
			// z2 is the inverse of z, so the value sent here matches the one written to the
			// setting: a stored 1 gives 0, anything else gives 1. The second argument is passed as
			// null.
			if (!z) {
				z2 = true;
			}
			objArr[0] = Integer.valueOf(z2 ? 1 : 0);
			objArr[1] = null;
			XposedHelpers.callMethod(callStaticMethod, str, objArr);
		} catch (Throwable th3) {
			Log.e("SAMPLEDEV GSM", th3.toString());
		}
	}
}
