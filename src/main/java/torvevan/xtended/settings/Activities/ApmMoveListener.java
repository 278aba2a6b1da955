package torvevan.xtended.settings.Activities;

import garvetia.ItemMoveListener;

class ApmMoveListener implements ItemMoveListener {
	final RearrangeAPM activity;

	ApmMoveListener(RearrangeAPM activity) {
		this.activity = activity;
	}

	/**
	 * Moves one row by removing it then inserting at the target index, so later rows shift by one.
	 */
	@Override
	public void onItemMove(int from, int to) {
		if (from != to) {
			ApmItem item = activity.adapter.getItemAt(from);
			activity.adapter.removeItem(from);
			activity.adapter.insertItem(to, item);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
