/*
 * Sets the global-actions dialog title from module strings when the API is below 23 and either
 * GlobalActionsHooks flag is set. It uses the user title when visible is set and the plain title
 * otherwise. It then clears both flags, which ends the mode that AirplaneModeItemsHook chose.
 */
package garvetia;

import android.content.res.XModuleResources;
import android.os.Build;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.getObjectField;
import static de.robv.android.xposed.XposedHelpers.setObjectField;

final class ApmDialogTitleHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(final MethodHookParam param) {
        if ((Build.VERSION.SDK_INT < 23) && (GlobalActionsHooks.enabled || GlobalActionsHooks.visible)) {
            final Object mAlert = getObjectField(param.thisObject, "mDialog");
            final String dialog_title = XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_apm_title);

            callMethod(mAlert, "setTitle", GlobalActionsHooks.visible ? XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_apm_title_user) : dialog_title);
            setObjectField(param.thisObject, "mDialog", mAlert);
        }

        // These lines run outside the check, so the flags are cleared on every call, on API 23 and
        // up as well.
        GlobalActionsHooks.enabled = false;
        GlobalActionsHooks.visible = false;
    }
}
