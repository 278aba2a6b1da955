/*
 * Long-click handler that opens the system display settings with the default category through
 * launchActivity. It returns true to consume the press.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class TimeOutLongClick implements View.OnLongClickListener {
    final TimeOut timeOut;

    TimeOutLongClick(TimeOut param) {
        timeOut = param;
    }

    @Override
    public boolean onLongClick(View view) {
        Intent intent = new Intent("android.settings.DISPLAY_SETTINGS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        timeOut.launchActivity(timeOut.context, intent);
        return true;
    }
}
