/*
 * Runs after a read-action list item's setText(int) and clicks that item automatically when four
 * conditions hold. The user must have enabled the mail images option, the text must be the app's
 * "displayImages" string, the device must be online, and the item must be visible.
 */
package garvetia;

import android.view.View;
import android.view.ViewGroup;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

final class MailImagesHook extends XC_MethodHook {
        private final LoadPackageParam loadPackageParam;

        MailImagesHook(final LoadPackageParam loadPackageParam) {
                this.loadPackageParam = loadPackageParam;
        }

        @Override
        public void afterHookedMethod(MethodHookParam methodHookParam) {
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_mail_images", false)) {
                        // args[0] is the string resource ID passed to setText. It is compared with
                        // the ID that getIdentifier resolves in the mail package, which returns 0
                        // when the name is not found.
                        if (((Integer) methodHookParam.args[0]).intValue() ==
                                        ((ViewGroup) methodHookParam.thisObject).getResources().getIdentifier("displayImages", "string", loadPackageParam.packageName)) {
                                if (AppUtils.isNetworkConnected(((ViewGroup) methodHookParam.thisObject).getContext())) {
                                        // performClick is skipped for items that are invisible or
                                        // gone.
                                        if (((ViewGroup) methodHookParam.thisObject).getVisibility() == View.VISIBLE) {
                                                ((ViewGroup) methodHookParam.thisObject).performClick();
                                        }
                                }
                        }
                }
        }
}
