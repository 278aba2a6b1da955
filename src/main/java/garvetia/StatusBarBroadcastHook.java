/*
 * Reads the hooked object's mContext field by reflection and sends an intent with a fixed action
 * and no extras, so receivers learn only that the method ran.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

// Broadcasts the status bar action intent after the hooked method
final class StatusBarBroadcastHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        // The field must hold a non-null Context, or the send throws.
        Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
        mContext.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
    }
}
