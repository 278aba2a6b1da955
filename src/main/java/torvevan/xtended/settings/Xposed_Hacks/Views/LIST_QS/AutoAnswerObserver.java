/*
 * Re-reads the secure setting "auto_answer_calls" each time it changes and sets the AutoAnswer
 * row's toggle and on or off icon to match. The Handler passed to the constructor decides which
 * thread onChange runs on.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import torvevan.xtended.settings.R;

class AutoAnswerObserver extends ContentObserver {

    //This is the instance of AutoAnswer so that data can be accessed
    final AutoAnswer answer;

    AutoAnswerObserver(AutoAnswer aa, Handler handler) {
        super(handler);
        answer = aa;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Any nonzero value counts as on, and a missing setting defaults to 0 and shows as off.
        answer.toggle.setChecked(Settings.Secure.getInt(answer.context.getContentResolver(), "auto_answer_calls", 0) != 0);
        if (answer.toggle.isChecked()) {
            answer.icon.setImageDrawable(answer.loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_autoanswer_on));
        } else {
            answer.icon.setImageDrawable(answer.loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_autoanswer_off));
        }
    }

}
