/*
 * Rethemes the signal bar view's two drawables from a user-chosen theme package and tints them.
 * beforeHookedMethod records the two resource ids passed to the hooked call. afterHookedMethod
 * runs once the original has set its drawables: it turns those ids into entry names, loads
 * same-named drawables from the theme package and writes them into the view's mLeft and mRight
 * fields. The tint preference is then applied to whichever drawables those fields hold, themed or
 * stock. One hook instance keeps the recorded ids for every call, so each after step relies on the
 * before step of the same call.
 */
package garvetia;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

final class SignalIconHook extends XC_MethodHook {

    /**
     * Resource ids from the latest hooked call. 0 means no drawable for that side, which skips its
     * name lookup and theme load.
     */
    private int mLeftResId;
    private int mRightResId;

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        // Any failure, such as a missing field or an unknown resource id, is swallowed, leaving
        // the view with whatever had been set up to that point.
        try {
            Context context = ((View) param.thisObject).getContext();

            String leftResName = null;
            if (mLeftResId != 0) {
                leftResName = context.getResources().getResourceEntryName(mLeftResId);
            }
            String rightResName = null;
            if (mRightResId != 0) {
                rightResName = context.getResources().getResourceEntryName(mRightResId);
            }

            // Theming happens only when the preference names an installed package; otherwise only
            // the tint below is applied.
            String customPackage = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_theme_signal", "");

            if (!customPackage.isEmpty() && AppUtils.isPackageInstalled(context, customPackage)) {
                Drawable leftDrawable = null;
                Drawable rightDrawable = null;

                if (mLeftResId != 0) {
                    leftDrawable = StatusIconHelper.loadThemeIcon(context, leftResName, customPackage);
                }
                if (mRightResId != 0) {
                    rightDrawable = StatusIconHelper.loadThemeIcon(context, rightResName, customPackage);
                }

                if (leftDrawable != null) {
                    // The left drawable sits at the origin at its intrinsic size.
                    leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
                    XposedHelpers.setObjectField(param.thisObject, "mLeft", leftDrawable);
                }
                if (rightDrawable != null) {
                    // Worked example: a left drawable of 20x30 and a right one of 10x40 give the
                    // right bounds (20, 0, 30, 30).
                    if (leftDrawable != null) {
                        // The right drawable is placed just after the left one and takes the left
                        // one's height; with no themed left drawable, it takes its own size.
                        rightDrawable.setBounds(
                                leftDrawable.getIntrinsicWidth(),
                                0,
                                leftDrawable.getIntrinsicWidth() + rightDrawable.getIntrinsicWidth(),
                                leftDrawable.getIntrinsicHeight()
                        );
                    } else {
                        rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                    }

                    XposedHelpers.setObjectField(param.thisObject, "mRight", rightDrawable);
                }

                ((View) param.thisObject).requestLayout();
                ((View) param.thisObject).invalidate();
            }

            // Tinting comes after theming so that stock and themed drawables alike get it;
            // 0xFFFFFFFF under MULTIPLY keeps colors unchanged.
            int iconTint = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_icons_filter", 0xFFFFFFFF);

            Drawable mR = (Drawable) XposedHelpers.getObjectField(param.thisObject, "mRight");
            if (mR != null) {
                mR.setColorFilter(iconTint, PorterDuff.Mode.MULTIPLY);
                XposedHelpers.setObjectField(param.thisObject, "mRight", mR);
            }
            Drawable mL = (Drawable) XposedHelpers.getObjectField(param.thisObject, "mLeft");
            if (mL != null) {
                mL.setColorFilter(iconTint, PorterDuff.Mode.MULTIPLY);
                XposedHelpers.setObjectField(param.thisObject, "mLeft", mL);
            }
        } catch (Throwable t)
        {

        }
    }

    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        // The two int arguments are stored for the after step of the same call.
        mLeftResId = (Integer) param.args[0];
        mRightResId = (Integer) param.args[1];
    }
}
