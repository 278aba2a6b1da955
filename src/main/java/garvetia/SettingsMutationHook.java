package garvetia;

import de.robv.android.xposed.XC_MethodHook;

/**
 * Skips the settings provider's check on who may write a settings key, so the write goes ahead.
 */
final class SettingsMutationHook extends XC_MethodHook {

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        param.setResult(null);
    }
}
