/*
 * After the hooked method, shows the shared operator logo view while the hooked object's mExpanded
 * is true and sets it GONE otherwise; it does nothing until that view exists.
 */
package garvetia;

import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class ExpandedVisibilityHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        if (bar.operatorLogoView == null) {
            return;
        }
        boolean mExpanded = XposedHelpers.getBooleanField(param.thisObject, "mExpanded");
        if (mExpanded) {
            bar.operatorLogoView.setVisibility(View.VISIBLE);
        } else {
            bar.operatorLogoView.setVisibility(View.GONE);
        }
    }
}
