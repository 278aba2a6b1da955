/*
 * Hides the status bar clock, and the logo view if one exists, after the hooked method runs on an
 * object that has mContext and mStatusBarView fields.
 */
package garvetia;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import static de.robv.android.xposed.XposedHelpers.getObjectField;
import static garvetia.bar.statusBarLogoView;

final class ClockHideHook extends XC_MethodHook {
    final XC_LoadPackage.LoadPackageParam loadParam;
    ClockHideHook(XC_LoadPackage.LoadPackageParam param) {
        this.loadParam = param;
    }

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        Context context = (Context) getObjectField(param.thisObject, "mContext");
        // The clock id is resolved by name at run time in the hooked package, because that
        // package's resource constants are not compiled into this code.
        int id = context.getResources().getIdentifier("clock", "id", loadParam.packageName);

        TextView clock = (TextView) ((View) getObjectField(param.thisObject, "mStatusBarView")).
            findViewById(id);
        clock.setVisibility(View.GONE);
        if (statusBarLogoView != null) {
            statusBarLogoView.setVisibility(View.GONE);
        }

    }
}
