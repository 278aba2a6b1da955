/*
 * Reorders the tile list when a drag ends, moving one item and refreshing.
 */
package torvevan.xtended.settings.Activities;

import garvetia.DropListener;

class TileMoveListener implements DropListener {
    final RearrangeTile owner;

    TileMoveListener(RearrangeTile rearrangeTile) {
        this.owner = rearrangeTile;
    }

    @Override
    public void drop(int i, int i2) {
        // Equal indices change nothing; otherwise the target counts after removal, so drop(3,0) on
        // [A,B,C,D] gives [D,A,B,C].
        if (i != i2) {
            TileItem moved = owner.adapter.getEntry(i);
            owner.adapter.removeAt(i);
            owner.adapter.insert(i2, moved);
            owner.adapter.notifyDataSetChanged();
        }
    }
}
