// Stand-in for com.htc.preference.HtcCheckBoxPreference, the HTC Sense SDK's checkbox preference
// (device-only). As on the device it is an HtcPreference that keeps a checked state.
package com.htc.preference;

import android.content.Context;

public class HtcCheckBoxPreference extends HtcPreference {

    private boolean checked;

    public HtcCheckBoxPreference(Context context) {
        super(context);
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            persistBoolean(checked);
            notifyChanged();
        }
    }

    public boolean isChecked() {
        return checked;
    }
}
