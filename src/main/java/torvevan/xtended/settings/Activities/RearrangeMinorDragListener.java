/*
 * Moves an item when a drag ends: remove at from, insert at to, and notify once. For [A,B,C,D],
 * drop(1,3) gives [A,C,D,B]; equal positions do nothing.
 */
package torvevan.xtended.settings.Activities;

import garvetia.DropListener;

class RearrangeMinorDragListener implements DropListener {
	final RearrangeMinor activity;

	RearrangeMinorDragListener(RearrangeMinor a) {
		activity = a;
	}

	@Override
	public void drop(int from, int to) {
		if (from != to) {
			// Move the item to its new position
			RearrangeMinorItem item = activity.adapter.getRow(from);
			activity.adapter.removeRow(from);
			activity.adapter.insertRow(to, item);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
