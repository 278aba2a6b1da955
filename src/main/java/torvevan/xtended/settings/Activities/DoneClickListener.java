/*
 * Click handler that ends the AppIcon_Selector activity given to its constructor by calling
 * finish() whenever the view is clicked.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
    final AppIcon_Selector activity;

    DoneClickListener(AppIcon_Selector AppIcon_Selector) {
        this.activity = AppIcon_Selector;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
