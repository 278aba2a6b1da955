/*
 * When the delivery-report setting is on, this hook runs before the messaging app posts a delivery
 * report notification. It shows the report as a toast through MmsHooks.showReportToast and skips
 * the original method.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;
import torvevan.xtended.settings.Prefs;

final class MmsDeliveryHook extends XC_MethodHook {
        private final LoadPackageParam loadPackageParam;

        MmsDeliveryHook(final LoadPackageParam loadPackageParam) {
                this.loadPackageParam = loadPackageParam;
        }

        @Override
        protected void beforeHookedMethod(MethodHookParam methodHookParam) {
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_mms_delivery", false)) {
                        MmsHooks.showReportToast(loadPackageParam, methodHookParam);
                        // The null result suppresses the stock notification once the toast has
                        // been attempted.
                        methodHookParam.setResult(null);
                }
        }
}
