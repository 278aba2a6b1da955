/*
 * Stores the first argument of each hooked call, a Context, in LockScreenHooks.appContext so the
 * clock and weather hooks can use it.
 */
package garvetia;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;

final class ContextCaptureHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        LockScreenHooks.appContext = (Context)param.args[0];
    }
}
