/*
 * Runs after the hooked method updates the lockscreen carrier label and applies the user's
 * settings to it. The label is either hidden, or shown with optional custom text, and its colour
 * is always set. The label comes from an mOperatorLabel field when the hooked object has one;
 * otherwise the hooked object itself is treated as the TextView.
 */
package garvetia;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import torvevan.xtended.settings.Prefs;

final class OperatorTextHook extends XC_MethodHook {
        @Override
        public void afterHookedMethod(MethodHookParam params) {
                TextView mOperatorLabel = null;
                try {
                        mOperatorLabel = (TextView) XposedHelpers.getObjectField(params.thisObject, "mOperatorLabel");
                } catch (Throwable ex) {
                }
                if (mOperatorLabel == null) {
                        // This fallback covers a missing or null field. The cast throws if the
                        // hooked object is not a TextView.
                        mOperatorLabel = (TextView) params.thisObject;
                }
                if (mOperatorLabel != null) {
                        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_hide_operator_text", false)) {
                                mOperatorLabel.setVisibility(View.GONE);
                                // Clearing the text as well as hiding the label leaves no stale
                                // carrier name behind.
                                mOperatorLabel.setText("");
                        } else {
                                mOperatorLabel.setVisibility(View.VISIBLE);
                                String operator = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_operator_text", "");
                                // An empty custom text keeps whatever text the original method
                                // set.
                                if (!operator.isEmpty()) {
                                        mOperatorLabel.setText(operator);
                                }
                        }
                        // The colour is applied in both branches and defaults to white.
                        mOperatorLabel.setTextColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_lockscreen_operator_text_colour", Color.WHITE));
                }
        }
}
