// Stand-in for com.htc.preference.HtcPreference, the HTC Sense SDK's preference (device-only, in
// HTC's framework). It is a plain android.preference.Preference here.
package com.htc.preference;

import android.content.Context;
import android.preference.Preference;

public class HtcPreference extends Preference {

    public HtcPreference(Context context) {
        super(context);
    }
}
