/*
 * Drop handler for the drag list: it removes the row at from, reinserts it at to, then refreshes
 * once; [A,B,C] with drop(0,2) gives [B,C,A].
 */
package torvevan.xtended.settings.Activities;

import garvetia.DropListener;

class ApmMoveListener implements DropListener {
	final RearrangeAPM activity;

	ApmMoveListener(RearrangeAPM activity) {
		this.activity = activity;
	}

	@Override
	public void drop(int from, int to) {
		if (from != to) {
			ApmItem item = activity.adapter.getItemAt(from);
			activity.adapter.removeItem(from);
			activity.adapter.insertItem(to, item);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
