/*
 * Toggles the checked flag of the item at the position captured when the row was bound, then asks
 * the activity's tabAdapter to refresh the list.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class RearrangeMainCheckListener implements View.OnClickListener {
	final RearrangeMainAdapter adapter;
	final int position;

	RearrangeMainCheckListener(RearrangeMainAdapter a, int pos) {
		adapter = a;
		position = pos;
	}

	@Override
	public void onClick(View v) {
		adapter.items.get(position).checked = !adapter.items.get(position).checked;
		adapter.activity.tabAdapter.notifyDataSetChanged();
	}
}
