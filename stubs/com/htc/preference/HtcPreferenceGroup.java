// Stand-in for com.htc.preference.HtcPreferenceGroup, the HTC Sense SDK's preference container
// (device-only). It is an android.preference.PreferenceGroup here.
package com.htc.preference;

import android.content.Context;
import android.preference.PreferenceGroup;
import android.util.AttributeSet;

public abstract class HtcPreferenceGroup extends PreferenceGroup {

    public HtcPreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
