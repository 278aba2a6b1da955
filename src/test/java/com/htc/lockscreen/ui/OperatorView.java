// Test stand-in for HTC's lock screen operator label: updateOperatorName shows the network's name,
// then OperatorTextHook applies the saved text and colour.
package com.htc.lockscreen.ui;

import android.content.Context;
import android.widget.TextView;

public class OperatorView extends TextView {
    public OperatorView(Context context) {
        super(context);
    }

    public void updateOperatorName() {
        setText("Network");
    }
}
