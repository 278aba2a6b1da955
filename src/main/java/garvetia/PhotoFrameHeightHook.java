/*
 * Before the photo image view draws, sets the height of its parent view. The parent fills its own
 * parent when "torvevan_settings_misc_large_contact" is on, and otherwise takes the hooked
 * package's "photo_frame_height" dimension. The parent's layout params are then applied again and
 * the parent is invalidated, so the new height takes effect.
 */
package garvetia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Prefs;

final class PhotoFrameHeightHook extends XC_MethodHook {

    /**
     * Supplies the hooked package name used to resolve the dimension resource by name.
     */
    final XC_LoadPackage.LoadPackageParam loadPackageParam;

    PhotoFrameHeightHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        this.loadPackageParam = loadPackageParam;
    }

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        Context mContext = ((ImageView) param.thisObject).getContext();
        ViewParent viewParent = ((ImageView) param.thisObject).getParent();
        ViewGroup.LayoutParams params = ((View) viewParent).getLayoutParams();
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_large_contact", false)) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int photoFrameHeightID = mContext.getResources().getIdentifier("photo_frame_height", "dimen", loadPackageParam.packageName);
            // getDimension returns pixels for the current display as a float, and the cast
            // truncates that value toward zero.
            int photoFrameHeight = (int) mContext.getResources().getDimension(photoFrameHeightID);
            params.height = photoFrameHeight;
        }
        ((View) viewParent).setLayoutParams(params);
        ((View) viewParent).invalidate();
    }
}
