// Stand-in for com.htc.widget.HtcListItem2LineText, the HTC Sense SDK's two-line list item text
// (device-only): a vertical LinearLayout holding a primary and a secondary TextView.
package com.htc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HtcListItem2LineText extends LinearLayout {

    private final TextView primaryText;
    private final TextView secondaryText;

    public HtcListItem2LineText(Context context) {
        this(context, null);
    }

    public HtcListItem2LineText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        primaryText = new TextView(context);
        secondaryText = new TextView(context);
        addView(primaryText);
        addView(secondaryText);
    }

    public void setPrimaryText(CharSequence text) {
        primaryText.setText(text);
    }

    public void setSecondaryText(CharSequence text) {
        secondaryText.setText(text);
    }

    public void setSecondaryTextVisibility(int visibility) {
        secondaryText.setVisibility(visibility);
    }
}
