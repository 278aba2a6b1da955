/*
 * Closes the RearrangeSense activity on click; nothing is written to preferences.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class SenseDoneListener implements View.OnClickListener {
    final RearrangeSense owner;

    SenseDoneListener(RearrangeSense rearrangeTile) {
        this.owner = rearrangeTile;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
