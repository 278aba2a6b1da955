/*
 * Installs the mail app hooks. One hook sets the app's China-feature check from the settings, and
 * the other clicks the display-images action item automatically. hookAll must receive the mail
 * package's LoadPackageParam so that the class names resolve in its class loader.
 */
package garvetia;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

public class MailHooks {
        public static void hookAll(LoadPackageParam loadPackageParam) {
                hookChinaMail(loadPackageParam);
                hookReadActionText(loadPackageParam);
        }

        /**
         * Let users manually define if the app should be wrapped for Chinese ROM's
         *
         * @param loadPackageParam package info
         */
        private static void hookChinaMail(LoadPackageParam loadPackageParam) {
                ChinaMailHook mailFeatureHook = new ChinaMailHook();
                try {
                        // A failed lookup here is swallowed, so the images hook is still
                        // installed.
                        XposedHelpers.findAndHookMethod("com.htc.android.mail.util.br", loadPackageParam.classLoader, "b", mailFeatureHook);
                } catch (Throwable ex) {
                }
        }

        private static void hookReadActionText(LoadPackageParam loadPackageParam) {
                MailImagesHook setTextHook = new MailImagesHook(loadPackageParam);

                // Unlike the China hook, a lookup failure here is not caught and propagates to the
                // caller of hookAll.
                XposedHelpers.findAndHookMethod("com.htc.android.mail.widget.ReadActionListItem", loadPackageParam.classLoader, "setText", Integer.TYPE, setTextHook);
        }
}
