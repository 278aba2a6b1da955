/*
 * Click handler that ends the RearrangeLISTEQS activity passed to its constructor by calling its
 * finish() on any click.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final RearrangeLISTEQS activity;

    CancelClickListener(RearrangeLISTEQS RearrangeLISTEQS) {
        this.activity = RearrangeLISTEQS;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
