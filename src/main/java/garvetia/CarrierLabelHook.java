/*
 * Rewrites the operator labels the hooked carrier-label method manages, after it runs, according
 * to stored preferences for hiding, caption text and colour. The main path reads the
 * mCarrierLabels list. Any Throwable there, such as the field being absent, switches to a fallback
 * that reads mPlmnLabel and mSpnLabel as single TextViews or as lists, plus optional separator and
 * network views. Both paths go through applyOperatorLabels, which takes up to four labels, any of
 * them null, and a default colour.
 */
package garvetia;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.ArrayList;

import torvevan.xtended.settings.Prefs;

final class CarrierLabelHook extends XC_MethodHook {

    /**
     * Supplies the hooked package name, used to resolve view ids by name.
     */
    final XC_LoadPackage.LoadPackageParam loadPackageParam;

    CarrierLabelHook(XC_LoadPackage.LoadPackageParam lPParam) {
        this.loadPackageParam = lPParam;
    }

    /**
     * The hide preference wins: every non-null label is set GONE and its text cleared. Otherwise a
     * non-empty caption replaces the text of labels 1, 2 and 4 only where they already show text,
     * so empty labels stay empty, and label 3 keeps its own text. The colour is then applied to
     * every non-null label.
     */
    private void applyOperatorLabels(TextView label1, TextView label2, TextView label3, TextView label4, int defaultColour) {
        if (Prefs.getSettingsXposedPrefs()
                .getBoolean("torvevan_settings_statusbar_operator_hide", false)) {
            if (label1 != null) {
                label1.setVisibility(View.GONE);
                label1.setText("");
            }
            if (label2 != null) {
                label2.setVisibility(View.GONE);
                label2.setText("");
            }
            if (label3 != null) {
                label3.setVisibility(View.GONE);
                label3.setText("");
            }
            if (label4 != null) {
                label4.setVisibility(View.GONE);
                label4.setText("");
            }
        } else {
            final String CarrierText = Prefs.getSettingsXposedPrefs()
                    .getString("torvevan_settings_statusbar_operator_caption", "");
            if (CarrierText.isEmpty() == false) {
                if (label1 != null && ((String)label1.getText()).isEmpty() == false) {
                    label1.setVisibility(View.VISIBLE);
                    label1.setText(CarrierText);
                }
                if (label2 != null && ((String)label2.getText()).isEmpty() == false) {
                    label2.setVisibility(View.VISIBLE);
                    label2.setText(CarrierText);
                }
                if (label3 != null && ((String)label3.getText()).isEmpty() == false) {
                    label3.setVisibility(label3.getVisibility());
                }
                if (label4 != null && ((String)label4.getText()).isEmpty() == false) {
                    label4.setVisibility(View.VISIBLE);
                    label4.setText(CarrierText);
                }
            }
            // Ends as the stored colour when one is set, and defaultColour otherwise; with
            // Color.WHITE as default and nothing stored, getInt returns Color.WHITE, the test is
            // false and white is used.
            int selectedColour = defaultColour;
            if (Prefs.getSettingsXposedPrefs()
                    .getInt("torvevan_settings_statusbar_operator_caption_colour", defaultColour) != defaultColour) {
                selectedColour = Prefs.getSettingsXposedPrefs()
                        .getInt("torvevan_settings_statusbar_operator_caption_colour", defaultColour);
            }
            if (label1 != null) {
                label1.setTextColor(selectedColour);
            }
            if (label2 != null) {
                label2.setTextColor(selectedColour);
            }
            if (label3 != null) {
                label3.setTextColor(selectedColour);
            }
            if (label4 != null) {
                label4.setTextColor(selectedColour);
            }
        }
    }

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        try {
            final ArrayList<TextView> mCarrierLabels = (ArrayList<TextView>) XposedHelpers.getObjectField(param.thisObject, "mCarrierLabels");
            // An empty list means there is nothing to change, whereas a missing field throws and
            // lands in the fallback below.
            if (mCarrierLabels == null || mCarrierLabels.isEmpty()) {
                return;
            }
            final int N = mCarrierLabels.size();
            for (int i = 0; i < N; i++) {
                TextView mCarrierLabel = mCarrierLabels.get(i);
                if (mCarrierLabel == null) {
                    continue;
                }
                // From API 23 labels are matched by resource id. The emergency-calls header gets
                // the status bar caption rules through slot 2, the keyguard carrier text gets its
                // own lock screen preferences, and any other label is left as it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (mCarrierLabel.getId() == mCarrierLabel.getResources().getIdentifier("header_emergency_calls_only", "id", loadPackageParam.packageName)) {
                        applyOperatorLabels(null, mCarrierLabel, null, null, Color.WHITE);
                    } else if (mCarrierLabel.getId() == mCarrierLabel.getResources().getIdentifier("keyguard_carrier_text", "id", loadPackageParam.packageName)) {
                        if (Prefs.getSettingsXposedPrefs()
                                .getBoolean("torvevan_settings_lockscreen_hide_operator_text", false)) {
                            mCarrierLabel.setVisibility(View.GONE);
                            mCarrierLabel.setText("");
                        } else {
                            mCarrierLabel.setVisibility(View.VISIBLE);
                            final String mText = Prefs.getSettingsXposedPrefs()
                                    .getString("torvevan_settings_lockscreen_operator_text", "");
                            // An empty stored text keeps whatever text the system set.
                            if (mText.isEmpty() == false) {
                                mCarrierLabel.setText(mText);
                            }
                        }
                        mCarrierLabel.setTextColor(Prefs.getSettingsXposedPrefs()
                                .getInt("torvevan_settings_lockscreen_operator_text_colour", Color.WHITE));
                    }
                } else {
                    // Below API 23 every label in the list goes through the status bar caption
                    // rules.
                    applyOperatorLabels(null, mCarrierLabel, null, null, Color.WHITE);
                }
            }
        } catch (Throwable t) {
            // Each optional view is looked up on its own, so a missing one stays null and
            // applyOperatorLabels skips it.
            TextView mSeparator = null;
            try {
                mSeparator = (TextView) XposedHelpers.getObjectField(param.thisObject, "mSeperator");
            } catch (Throwable t2) { }
            TextView mNetworkLabel = null;
            try {
                mNetworkLabel = (TextView) XposedHelpers.getObjectField(param.thisObject, "mNetworkTextView");
            } catch (Throwable t2) { }
            // Some layouts hold a single PLMN view and a single SPN view; these take their own
            // default colour, and the method ends here.
            if (XposedHelpers.getObjectField(param.thisObject, "mPlmnLabel") instanceof TextView) {
                applyOperatorLabels((TextView) XposedHelpers.getObjectField(param.thisObject, "mPlmnLabel"),
                        (TextView) XposedHelpers.getObjectField(param.thisObject, "mSpnLabel"),
                        mSeparator, mNetworkLabel, 0xff888888);
                return;
            }
            // Otherwise both fields are lists: PLMN labels go in slot 1 and SPN labels in slot 2,
            // with the separator and network views passed again with each entry.
            ArrayList<TextView> mPlmnLabel = (ArrayList<TextView>) XposedHelpers.getObjectField(param.thisObject, "mPlmnLabel");
            ArrayList<TextView> mSpnLabel = (ArrayList<TextView>) XposedHelpers.getObjectField(param.thisObject, "mSpnLabel");
            if (mPlmnLabel != null && !(mPlmnLabel.isEmpty())) {
                final int N = mPlmnLabel.size();
                for (int i = 0; i < N; i++) {
                    TextView mCarrierLabel = mPlmnLabel.get(i);
                    applyOperatorLabels(mCarrierLabel, null, mSeparator, mNetworkLabel, Color.WHITE);
                }
            }
            if (mSpnLabel != null && !(mSpnLabel.isEmpty())) {
                final int N2 = mSpnLabel.size();
                for (int i = 0; i < N2; i++) {
                    TextView mCarrierLabel = mSpnLabel.get(i);
                    applyOperatorLabels(null, mCarrierLabel, mSeparator, mNetworkLabel, Color.WHITE);
                }
            }
        }
    }

}
