/*
 * When the hooked call is asked to enable the channel, this hook performs the enable itself and
 * skips the original method.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class UniversalMusicChannelHook extends XC_MethodHook {

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        // With true, the state flags are set, the UI is refreshed and the state is saved before
        // the service starts; false lets the original method run unchanged.
        if ((Boolean) param.args[0]) {
            XposedHelpers.setBooleanField(param.thisObject, "mUmcState", true);
            XposedHelpers.setBooleanField(param.thisObject, "mUmcStateUpdated", true);
            XposedHelpers.callMethod(param.thisObject, "updateUI");
            XposedHelpers.callMethod(param.thisObject, "setUmcStateInDb", true);

            Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");

            if (mContext != null) {
                Intent intent = new Intent("com.htc.musicenhancer.action.UNIVERSAL_MUSIC_CHANNEL");
                intent.setPackage("com.htc.musicenhancer");
                mContext.startService(intent);
            }
            // A null result skips the original even when no Context was available to start the
            // service.
            param.setResult(null);
        }
    }
}
