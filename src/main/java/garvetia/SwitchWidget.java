package garvetia;

import android.content.Context;
import android.widget.Switch;

/**
 * The on/off switch at the end of a list quick-settings row. It only shows the state: the row
 * builder makes it non-clickable, and a tile that wants taps on the switch itself sets its own
 * click listener, which makes it clickable again.
 */
public class SwitchWidget extends Switch {

    public SwitchWidget(Context context) {
        super(context);
    }
}
