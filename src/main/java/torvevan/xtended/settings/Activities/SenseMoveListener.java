/*
 * Applies a finished drag in RearrangeSense to the adapter's item order and refreshes the list.
 */
package torvevan.xtended.settings.Activities;

import garvetia.DropListener;

class SenseMoveListener implements DropListener {
    final RearrangeSense owner;

    SenseMoveListener(RearrangeSense rearrangeTile) {
        this.owner = rearrangeTile;
    }

    @Override
    public void drop(int i, int i2) {
        // Removal shifts later items, so the target index counts in the shortened list: with
        // [A,B,C,D], drop(0,2) yields [B,C,A,D].
        if (i != i2) {
            SenseItem moved = owner.adapter.getEntry(i);
            owner.adapter.removeAt(i);
            owner.adapter.insert(i2, moved);
            owner.adapter.notifyDataSetChanged();
        }
    }
}
