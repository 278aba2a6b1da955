/*
 * Click handler that switches between a -1 timeout and a saved one. The previous value is kept in
 * the screen_off_timeout_before system setting.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.provider.Settings;
import android.view.View;

class TimeOutToggle implements View.OnClickListener {
    final TimeOut timeOut;

    TimeOutToggle(TimeOut param) {
        timeOut = param;
    }

    @Override
    public void onClick(View view) {
        // If the current value is -1, the saved value is restored, or 0 if none was saved.
        // Otherwise the current value is saved first and -1 is applied.
        if (timeOut.dismissKeyguard() == -1) {
            timeOut.setTimeout(Settings.System.getInt(timeOut.context.getContentResolver(), "screen_off_timeout_before", 0));
        } else {
            Settings.System.putInt(timeOut.context.getContentResolver(), "screen_off_timeout_before", timeOut.dismissKeyguard());
            timeOut.setTimeout(-1);
        }
    }
}
