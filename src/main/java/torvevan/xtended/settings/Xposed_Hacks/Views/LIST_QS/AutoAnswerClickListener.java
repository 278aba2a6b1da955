package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.provider.Settings;
import android.view.View;

class AutoAnswerClickListener implements View.OnClickListener {

    //This is the instance of AutoAnswer so that data can be accessed
    final AutoAnswer answer;

    AutoAnswerClickListener(AutoAnswer aa) {
        answer = aa;
    }

    @Override
    public void onClick(View view) {
        // Any nonzero value counts as enabled, and a missing setting reads as 0.
        boolean enabled = Settings.Secure.getInt(answer.context.getContentResolver(), "auto_answer_calls", 0) != 0;
        // Writes the inverse as 0 or 1, and AutoAnswerObserver then refreshes the UI.
        Settings.Secure.putInt(answer.context.getContentResolver(), "auto_answer_calls", enabled ? 0 : 1);
    }

}
