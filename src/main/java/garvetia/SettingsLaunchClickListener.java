/*
 * Launches the module's Main activity when the first Xtended tile is tapped. It builds an explicit
 * intent and passes it to the stored method name, invoked reflectively on the tile view's tag.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

/**
 * Holds the hook parameter so the tile view, and through it its tag, can be reached at click time.
 */
class SettingsLaunchClickListener implements View.OnClickListener {
    final XC_MethodHook.MethodHookParam hookParam;
    final String methodName;
    final QuickSettingsHook2 hook;

    SettingsLaunchClickListener(final QuickSettingsHook2 hook, final XC_MethodHook.MethodHookParam param, final String startMethodName) {
        this.hook = hook;
        hookParam = param;
        methodName = startMethodName;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent launchSettingsIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("torvevan.xtended.settings", "torvevan.xtended.settings.Main"));
            launchSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The tile view's tag must provide the named method. Any exception thrown by the call
            // is swallowed, so a failed launch leaves the tap without effect.
            XposedHelpers.callMethod(((View) hookParam.thisObject).getTag(), methodName, launchSettingsIntent);
        } catch (Exception e) {
        }

    }
}
