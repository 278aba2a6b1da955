/*
 * Closes the RearrangeTile activity on click; nothing is written to preferences.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class TileDoneListener implements View.OnClickListener {
    final RearrangeTile owner;

    TileDoneListener(RearrangeTile rearrangeTile) {
        this.owner = rearrangeTile;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
