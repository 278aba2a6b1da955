/*
 * Drop handler that moves the HeqsItem at from to index to by removing and reinserting it,
 * refreshing once; [A,B,C] with drop(2,0) gives [C,A,B].
 */
package torvevan.xtended.settings.Activities;

import garvetia.DropListener;

class HeqsMoveListener implements DropListener {
	final RearrangeHEQS activity;

	HeqsMoveListener(RearrangeHEQS activity) {
		this.activity = activity;
	}

	@Override
	public void drop(int from, int to) {
		if (from != to) {
			HeqsItem item = activity.adapter.getHeqsItem(from);
			activity.adapter.removeItem(from);
			activity.adapter.insertItem(to, item);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
