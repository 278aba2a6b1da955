/*
 * Empties the Menu in the first argument and returns false in place of the hooked method, which
 * then does not run.
 */
package garvetia;

import android.view.Menu;

import de.robv.android.xposed.XC_MethodHook;

final class ContextMenuClearHook extends XC_MethodHook {
    public final void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        ((Menu)param.args[0]).clear();
        param.setResult(false);
    }
}
