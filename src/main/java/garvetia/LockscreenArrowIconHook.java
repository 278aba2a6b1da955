/*
 * When lockscreen gestures are enabled, this hook runs after a lockscreen view's hooked method and
 * swaps the view's target icon for the icon of the user's chosen left or right gesture action.
 * QuickActions.getActionIcon builds the icons for both sides from the action code and package
 * saved in the settings. The method's first argument and the view's mArrowDirect field decide
 * which side applies. An action code of 1, the default, leaves the stock icon in place.
 */
package garvetia;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import torvevan.xtended.settings.Prefs;

final class LockscreenArrowIconHook extends XC_MethodHook {
        @Override
        protected void afterHookedMethod(MethodHookParam params) {
                // The context is read reflectively from the hooked view and is needed only to
                // build the action icons.
                Context context = (Context) XposedHelpers.callMethod(params.thisObject, "getContext");
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_gestures_enable", false)) {
                   // The first argument selects the side: 0 uses the right action's icon, 1 uses
                   // the left action's icon, and 2 lets mArrowDirect decide.
                   int mTargetIconFeed = (Integer) params.args[0];
                   int mArrowDirect = (Integer) XposedHelpers.getObjectField(params.thisObject, "mArrowDirect");
                   Object mTargetIcon = XposedHelpers.getObjectField(params.thisObject, "mTargetIcon");

                   int requestCodeLeft = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_lockscreen_gestures_left", 1);
                   String customAppLeft = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_left_package", "");
                   int requestCodeRight = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_lockscreen_gestures_right", 1);
                   String customAppRight = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_gestures_right_package", "");
                   Drawable mTargetIconDrawableLeft = QuickActions.getActionIcon(context, requestCodeLeft, customAppLeft);
                   Drawable mTargetIconDrawableRight = QuickActions.getActionIcon(context, requestCodeRight, customAppRight);
                   // For feeds 0 and 1, an arrow direction of 0 leaves the icon untouched, and so
                   // does an action code of 1 on the selected side.
                   if (mTargetIconFeed == 0 && requestCodeRight != 1) {
                           if (mArrowDirect != 0) {
                                   // The stored mTargetIconDrawable field and the image view are
                                   // both updated, so the remembered drawable and the shown icon
                                   // match.
                                   XposedHelpers.setObjectField(params.thisObject, "mTargetIconDrawable", mTargetIconDrawableRight);
                                   XposedHelpers.callMethod(mTargetIcon, "setImageDrawable", mTargetIconDrawableRight);
                           }
                   } else if (mTargetIconFeed == 1 && requestCodeLeft !=1) {
                           if (mArrowDirect != 0) {
                                   XposedHelpers.setObjectField(params.thisObject, "mTargetIconDrawable", mTargetIconDrawableLeft);
                                   XposedHelpers.callMethod(mTargetIcon, "setImageDrawable", mTargetIconDrawableLeft);
                           }
                   } else if (mTargetIconFeed == 2) {
                           // With feed 2, direction 2 maps to the right action and direction 1 to
                           // the left. For example, feed 2, direction 1 and left code 3 show the
                           // left icon, while direction 0 changes nothing.
                           if (mArrowDirect == 2 && requestCodeRight != 1) {
                                   XposedHelpers.setObjectField(params.thisObject, "mTargetIconDrawable", mTargetIconDrawableRight);
                                   XposedHelpers.callMethod(mTargetIcon, "setImageDrawable", mTargetIconDrawableRight);
                           }
                           if (mArrowDirect == 1 && requestCodeLeft != 1) {
                                   XposedHelpers.setObjectField(params.thisObject, "mTargetIconDrawable", mTargetIconDrawableLeft);
                                   XposedHelpers.callMethod(mTargetIcon, "setImageDrawable", mTargetIconDrawableLeft);
                           }
                   }
           }
        }
}
