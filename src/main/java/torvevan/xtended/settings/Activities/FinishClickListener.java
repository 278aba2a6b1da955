/*
 * Closes the given App_Picker activity when the view it is attached to is clicked.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final App_Picker activity;

    FinishClickListener(App_Picker p) {
        this.activity = p;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
