/*
 * Moves a tab row in RearrangeMain's tabAdapter from where a drag started to where it was dropped,
 * then redraws the list.
 */
package torvevan.xtended.settings.Activities;

import garvetia.DropListener;

class MainDropListener implements DropListener {
    final RearrangeMain activity;

    MainDropListener(RearrangeMain RearrangeMain) {
        this.activity = RearrangeMain;
    }

    @Override
    public void drop(int oldpos, int newpos) {
        // Equal positions leave the list untouched and skip the redraw.
        if (oldpos != newpos) {
            RearrangeMainItem item = this.activity.tabAdapter.getRow(oldpos);
            this.activity.tabAdapter.removeRow(oldpos);
            // newpos counts in the list after removal: rows A,B,C,D with drop(0, 2) remove A,
            // giving B,C,D, then insert it to give B,C,A,D.
            this.activity.tabAdapter.insertRow(newpos, item);
            this.activity.tabAdapter.notifyDataSetChanged();
        }
    }
}
