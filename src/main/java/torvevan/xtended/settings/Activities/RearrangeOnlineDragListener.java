/*
 * Moves a tab entry when a drag ends: remove at from, insert at to, and notify once. For
 * [A,B,C,D], drop(1,3) gives [A,C,D,B]; equal positions do nothing.
 */
package torvevan.xtended.settings.Activities;

import garvetia.DropListener;

class RearrangeOnlineDragListener implements DropListener {
	final RearrangeOnline activity;

	RearrangeOnlineDragListener(RearrangeOnline a) {
		activity = a;
	}

	@Override
	public void drop(int from, int to) {
		if (from != to) {
			// Move the item to its new position
			RearrangeOnlineItem item = activity.tabAdapter.getRow(from);
			activity.tabAdapter.removeRow(from);
			activity.tabAdapter.insertRow(to, item);
			activity.tabAdapter.notifyDataSetChanged();
		}
	}
}
