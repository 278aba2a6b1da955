/*
 * Click handler that flips the preferred_network_mode global setting and pushes the new mode to
 * the radio by two routes. The first is setPreferredNetworkType on the phone service through
 * ITelephony. The second is a phone object from PhoneFactory, stored in the shared static
 * QuickSettingsHook3.fileWatcher. Failures on either route are caught; those on the second route
 * are logged under the QSTILE GSM tag.
 */
package garvetia;

import android.os.ServiceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.android.internal.telephony.ITelephony;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.XInit;

class PreferredNetworkToggleListener implements View.OnClickListener {

        final QuickTileHook hook;

        PreferredNetworkToggleListener(QuickTileHook hook) {
            this.hook = hook;
        }

        @Override
        public void onClick(View v) {
            // flagPrefer is true when the current mode is 1, and the stored value is its opposite,
            // so 1 becomes 0 and any other value becomes 1. The same flipped value feeds both
            // setPreferredNetworkType calls.
            boolean flagPrefer = Settings.Global.getInt(v.getContext().getContentResolver(), "preferred_network_mode", 0) == 1 ? true : false;
            Settings.Global.putInt(v.getContext().getContentResolver(), "preferred_network_mode",
                    flagPrefer ? 0 : 1);
            try {
                ITelephony telephony = ITelephony.Stub.asInterface(ServiceManager
                        .checkService("phone"));
                if (telephony != null) {
                    XposedHelpers.callMethod(telephony, "setPreferredNetworkType", flagPrefer ? 0 : 1);
                }
            } catch (Throwable t1) {
            }
            // Clearing the shared field first makes the null check below always pass, so every
            // click rebuilds the default phones and fetches the default phone anew before using
            // it.
            QuickSettingsHook3.fileWatcher = null;
            if (QuickSettingsHook3.fileWatcher == null) {
                try {
                    XposedHelpers.callStaticMethod(
                            XposedHelpers.findClass("com.android.internal.telephony.PhoneFactory", XInit.hostClassLoader),
                            "makeDefaultPhones", v.getContext().getApplicationContext());
                } catch (Throwable t) {
                    Log.e("QSTILE GSM", t.toString());
                }
                try {
                    QuickSettingsHook3.fileWatcher = XposedHelpers.callStaticMethod(
                            XposedHelpers.findClass("com.android.internal.telephony.PhoneFactory", XInit.hostClassLoader),
                            "getDefaultPhone");
                } catch (Throwable t) {
                    Log.e("QSTILE GSM", t.toString());
                }
            }
            // If both PhoneFactory calls failed, the field is still null and this second route is
            // skipped.
            if (QuickSettingsHook3.fileWatcher != null) {
                try {
                    XposedHelpers.callMethod(QuickSettingsHook3.fileWatcher,
                            "setPreferredNetworkType", flagPrefer ? 0 : 1, null);
                } catch (Throwable t) {
                    Log.e("QSTILE GSM", t.toString());
                }
            }
        }
    }
