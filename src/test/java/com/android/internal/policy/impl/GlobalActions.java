// Test stand-in for the power menu before Android 6 (GlobalActions): createDialog fills mItems with
// the stock items, then AirplaneModeItemsHook rebuilds the list; the proxies it makes implement Action.
package com.android.internal.policy.impl;

import android.content.Context;

import java.util.ArrayList;

public class GlobalActions {
    public interface Action {
        void onPress();
    }

    private final Context mContext;
    public final ArrayList<Object> mItems = new ArrayList<Object>();
    private final Object mAirplaneModeOn = "Airplane mode";
    private final Object mSilentModeAction = "Sound";

    public GlobalActions(Context context) {
        mContext = context;
    }

    void createDialog() {
        mItems.add("Power off");
        mItems.add(mAirplaneModeOn);
        mItems.add(mSilentModeAction);
    }
}
