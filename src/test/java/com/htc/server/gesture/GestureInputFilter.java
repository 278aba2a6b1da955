// Test stand-in for HTC's gesture filter in the system process: the member
// GestureActions.hookThreeFingerGesture hooks, and the context its hook reads.
package com.htc.server.gesture;

import android.content.Context;

public class GestureInputFilter {
    Context mContext;

    public GestureInputFilter(Context context) {
        mContext = context;
    }

    public void OnGesturePerformed(int gesture) {
    }
}
