/*
 * Checkbox click handler for one tile row. It flips the checked flag of the TileItem at the
 * position captured when the row was bound, then refreshes the activity's adapter to redraw.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class TileCheckListener implements View.OnClickListener {
    final TileAdapter owner;
    final int position;

    TileCheckListener(TileAdapter listAdapter, int i) {
        this.owner = listAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        ((TileItem) this.owner.items.get(this.position)).checked =
                !((TileItem) this.owner.items.get(this.position)).checked;
        this.owner.owner.adapter.notifyDataSetChanged();
    }
}
