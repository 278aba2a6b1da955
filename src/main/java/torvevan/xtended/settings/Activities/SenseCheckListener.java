/*
 * Click handler for one row's checkbox. It flips the checked flag of the SenseItem at its fixed
 * position, then refreshes the activity's adapter so the row redraws with the matching checkbox
 * image.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class SenseCheckListener implements View.OnClickListener {
    final SenseAdapter owner;
    final int position;

    SenseCheckListener(SenseAdapter senseAdapter, int i) {
        this.owner = senseAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        ((SenseItem) this.owner.items.get(this.position)).checked =
                !((SenseItem) this.owner.items.get(this.position)).checked;
        this.owner.owner.adapter.notifyDataSetChanged();
    }
}
