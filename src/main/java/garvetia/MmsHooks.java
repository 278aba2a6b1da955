/*
 * Installs the messaging app hooks and holds the toast helper that MmsDeliveryHook shares. Each
 * hook is tried against both a readable class and method name and a short-named alternative, with
 * failures swallowed, so that whichever form the installed app contains gets hooked.
 * showReportToast rebuilds the report text and message URI from the hooked method's arguments and
 * passes them to the app's own toast method.
 */
package garvetia;

import android.content.Context;
import android.net.Uri;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

public class MmsHooks {

        public static void hookAll(LoadPackageParam loadPackageParam) {
                hookSendNotification(loadPackageParam);
                hookReportNotification(loadPackageParam);
                hookChinaFeature(loadPackageParam);
        }

        /**
         * Let users manually define if the app should be wrapped for Chinese ROM's
         *
         * @param loadPackageParam package info
         */
        private static void hookChinaFeature(LoadPackageParam loadPackageParam) {
                // One hook instance serves both candidate methods.
                ChinaMessagesHook mmsConfigHook = new ChinaMessagesHook();
                try {
                        XposedHelpers.findAndHookMethod("com.htc.sense.mms.MmsConfig", loadPackageParam.classLoader, "isChinaSenseFeature", mmsConfigHook);
                } catch (Throwable ex) {
                }
                try {
                        XposedHelpers.findAndHookMethod("com.htc.sense.mms.x", loadPackageParam.classLoader, "gd", mmsConfigHook);
                } catch (Throwable ex) {
                }
        }


        /**
         * Expects the report method's argument layout: a Context, two string resource IDs, two
         * longs and a boolean. args[3] is not read.
         */
        static void showReportToast(LoadPackageParam loadPackageParam, XC_MethodHook.MethodHookParam methodHookParam) {
                String notificationText;
                Context context = (Context) methodHookParam.args[0];
                // The toast text is the two resource strings joined by a newline.
                notificationText = context.getString(((Integer) methodHookParam.args[1]).intValue()) + "\n";
                notificationText += context.getString(((Integer) methodHookParam.args[2]).intValue());

                String messageUri = "content://sms/" + Long.toString(((Long) methodHookParam.args[4]).longValue());
                if (((Boolean) methodHookParam.args[5]).booleanValue()) {
                        messageUri = "content://mms/" + Long.toString(((Long) methodHookParam.args[4]).longValue());
                }

                // Both toast calls are made whether or not the first one succeeds, and each
                // failure is ignored on its own.
                try {
                        XposedHelpers.callStaticMethod(XposedHelpers.findClass("com.htc.sense.mms.transaction.MessagingNotification", loadPackageParam.classLoader), "showToast", new Object[]{Uri.parse(messageUri), notificationText});
                } catch (Throwable throwable) {
                }

                try {
                        XposedHelpers.callStaticMethod(XposedHelpers.findClass("com.htc.sense.mms.transaction.h", loadPackageParam.classLoader), "a", new Object[]{Uri.parse(messageUri), notificationText});
                } catch (Throwable throwable) {
                }
        }

        private static void hookReportNotification(LoadPackageParam loadPackageParam) {
                MmsDeliveryHook mmsDeliveryHook = new MmsDeliveryHook(loadPackageParam);

                try {
                        // This is the six-argument form of the report method.
                        XposedHelpers.findAndHookMethod("com.htc.sense.mms.transaction.MessagingNotification", loadPackageParam.classLoader, "showReportNotification", Context.class, int.class, int.class, long.class, long.class, boolean.class, mmsDeliveryHook);
                } catch (Throwable t) {
                }

                try {
                        // This is the seven-argument form with a trailing int. The argument
                        // indexes that showReportToast reads are the same in both forms.
                        XposedHelpers.findAndHookMethod("com.htc.sense.mms.transaction.MessagingNotification", loadPackageParam.classLoader, "showReportNotification", Context.class, int.class, int.class, long.class, long.class, boolean.class, int.class, mmsDeliveryHook);
                } catch (Throwable t) {
                }

                try {
                        // This is the short-named equivalent of the seven-argument form.
                        XposedHelpers.findAndHookMethod("com.htc.sense.mms.transaction.h", loadPackageParam.classLoader, "a", Context.class, int.class, int.class, long.class, long.class, boolean.class, int.class, mmsDeliveryHook);
                } catch (Throwable t) {
                }
        }

        /**
         * Enables 'message sent' notification
         *
         * @param loadPackageParam package info
         */
        private static void hookSendNotification(LoadPackageParam loadPackageParam) {
                MmsSentHook mmsSentHook = new MmsSentHook(loadPackageParam);

                try {
                        // The hooked method receives a Context, a Uri and a long, and MmsSentHook
                        // relies on that order.
                        XposedHelpers.findAndHookMethod("com.htc.sense.mms.transaction.MessagingNotification", loadPackageParam.classLoader, "showSendNotification", Context.class, Uri.class, long.class, mmsSentHook);
                } catch (Throwable ex) {
                }

                try {
                        // This uses the same short class and method names as the report hook, and
                        // the two are told apart only by their parameter types.
                        XposedHelpers.findAndHookMethod("com.htc.sense.mms.transaction.h", loadPackageParam.classLoader, "a", Context.class, Uri.class, long.class, mmsSentHook);
                } catch (Throwable ex) {
                }
        }

}
