package torvevan.xtended.settings.Activities;

import garvetia.ItemMoveListener;

class HeqsMoveListener implements ItemMoveListener {
	final RearrangeHEQS activity;

	HeqsMoveListener(RearrangeHEQS activity) {
		this.activity = activity;
	}

	@Override
	public void onItemMove(int from, int to) {
		// Remove then insert at the target index, shifting the rows in between by one.
		if (from != to) {
			HeqsItem item = activity.adapter.getItemAt(from);
			activity.adapter.removeItem(from);
			activity.adapter.insertItem(to, item);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
