/*
 * Click handler that opens the ringtone dispatcher activity by explicit package and class name
 * through launchActivity. If the component is absent, that helper shows a toast instead of
 * throwing.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class RingtoneClick implements View.OnClickListener {
    final Ringtone ringtone;

    RingtoneClick(Ringtone param) {
        ringtone = param;
    }

    public void onClick(View view) {
        ringtone.launchActivity(ringtone.context, new Intent("android.intent.action.MAIN").setClassName("com.htc.widget.ringtone", "com.htc.widget.ringtone.HtcRingtoneIntentDispatcher"));
    }
}
