/*
 * After the hooked method, attaches AllAppsLongClickListener to the button in m_toggleButton, so a
 * long press runs the action chosen in settings.
 */
package garvetia;

import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class AllAppsLongClickHook extends XC_MethodHook {
    public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        ((TextView)XposedHelpers.getObjectField(param.thisObject, "m_toggleButton")).setOnLongClickListener(new AllAppsLongClickListener(this));
    }
}
