/*
 * After the hooked method returns, finds the label TextView in its first argument: either the
 * argument itself, or child 1 of a LinearLayout. For grid options 3 and up, it shrinks the label's
 * text and keeps it on one line. Other argument types are ignored.
 */
package garvetia;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;

final class TextShrinkHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        Object inputObj = param.args[0];
        TextView workspaceIcon = null;

        if (inputObj instanceof TextView) {
            workspaceIcon = (TextView) inputObj;
        } else if (inputObj instanceof LinearLayout) {
            LinearLayout iconContainer = (LinearLayout) inputObj;
            // Child 1 is assumed to be a TextView; any other view makes the cast throw.
            workspaceIcon = (TextView) iconContainer.getChildAt(1);

            int left = workspaceIcon.getPaddingLeft();
            int top = workspaceIcon.getPaddingTop();
            int right = workspaceIcon.getPaddingRight();

            // Bottom padding is zeroed while the other three sides are kept.
            workspaceIcon.setPadding(left, top, right, 0);
        }

        if (workspaceIcon != null && LauncherHooks.gridOption >= 3) {
            // getTextSize is in pixels, so setting it back with COMPLEX_UNIT_PX scales it exactly,
            // for example 20px becomes 18px.
            float currentTextSize = workspaceIcon.getTextSize();
            workspaceIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, (currentTextSize * 0.90f));

            // With the scroll pref off, the text is ellipsized at the end. With it on, the text
            // marquees with no repeat limit, which needs the view to be selected.
            if (!torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_text_scroll", false)) {
                workspaceIcon.setSingleLine(true);
                workspaceIcon.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                workspaceIcon.setSingleLine(true);
                workspaceIcon.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                workspaceIcon.setMarqueeRepeatLimit(-1);
                workspaceIcon.setSelected(true);
            }
        }
    }
}
