/*
 * Before onclickOption runs, stores its int argument in LauncherHooks.gridOption, where
 * GridSizePrefsWriteHook later reads it.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

class OnclickOptionArgHook extends XC_MethodHook {
    final ActionListenerRegisterHook owner;

    OnclickOptionArgHook(ActionListenerRegisterHook owner) {
        this.owner = owner;
    }

    protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        LauncherHooks.gridOption = (Integer)param.args[0];
    }
}
