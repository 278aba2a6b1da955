/*
 * Moves a RearrangeListItem in the RearrangeLISTEQS adapter from its dragged position to its drop
 * position, then redraws.
 */
package torvevan.xtended.settings.Activities;

import garvetia.DropListener;

class ReorderListener implements DropListener {
    final RearrangeLISTEQS activity;

    ReorderListener(RearrangeLISTEQS RearrangeLISTEQS) {
        this.activity = RearrangeLISTEQS;
    }

    @Override
    public void drop(int oldpos, int newpos) {
        // Dropping in place changes nothing and skips the redraw.
        if (oldpos != newpos) {
            RearrangeListItem item = this.activity.adapter.getListItem(oldpos);
            this.activity.adapter.removeItem(oldpos);
            // Insertion uses indices after removal: items A,B,C,D with drop(3, 1) remove D, then
            // insert it giving A,D,B,C.
            this.activity.adapter.insertItem(newpos, item);
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
