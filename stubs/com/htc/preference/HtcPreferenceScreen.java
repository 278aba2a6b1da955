// Stand-in for com.htc.preference.HtcPreferenceScreen, the HTC Sense SDK's root of a preference
// hierarchy (device-only). A plain HtcPreferenceGroup here.
package com.htc.preference;

import android.content.Context;
import android.util.AttributeSet;

public final class HtcPreferenceScreen extends HtcPreferenceGroup {

    public HtcPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
