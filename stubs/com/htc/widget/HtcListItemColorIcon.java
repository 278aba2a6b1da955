// Stand-in for com.htc.widget.HtcListItemColorIcon, the HTC Sense SDK's list item icon
// (device-only): an ImageView here, showing the drawable it is given.
package com.htc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HtcListItemColorIcon extends ImageView {

    public HtcListItemColorIcon(Context context) {
        this(context, null);
    }

    public HtcListItemColorIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorIconImageDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }
}
