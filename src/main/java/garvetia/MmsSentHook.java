/*
 * When the sent setting is enabled, this hook runs before the messaging app shows its send
 * notification and replaces it with a toast of the app's "message_sent_notification" string.
 * args[0] is the Context used to resolve the string. args[1] is the message Uri, which is passed
 * through to the toast method.
 */
package garvetia;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;
import torvevan.xtended.settings.Prefs;

final class MmsSentHook extends XC_MethodHook {
        private final LoadPackageParam loadPackageParam;

        MmsSentHook(final LoadPackageParam loadPackageParam) {
                this.loadPackageParam = loadPackageParam;
        }

        @Override
        protected void beforeHookedMethod(MethodHookParam params) {
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_mms_sent", false)) {
                        try {
                                // As in MmsHooks, the readable and short-named toast methods are
                                // both tried, and each failure is ignored.
                                XposedHelpers.callStaticMethod(XposedHelpers.findClass("com.htc.sense.mms.transaction.MessagingNotification", loadPackageParam.classLoader),
                                                "showToast", params.args[1], ((Context) params.args[0]).getString(((Context) params.args[0]).getResources().getIdentifier("message_sent_notification", "string", loadPackageParam.packageName)));
                        } catch (Throwable ignored) {
                        }

                        try {
                                // The string is resolved by name in the messaging package's
                                // resources for each attempt.
                                XposedHelpers.callStaticMethod(XposedHelpers.findClass("com.htc.sense.mms.transaction.h", loadPackageParam.classLoader),
                                                "a", params.args[1], ((Context) params.args[0]).getString(((Context) params.args[0]).getResources().getIdentifier("message_sent_notification", "string", loadPackageParam.packageName)));
                        } catch (Throwable ignored) {
                        }
                        // The original notification is skipped even if both toast calls failed.
                        params.setResult(null);
                }
        }
}
