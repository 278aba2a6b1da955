/*
 * Toggles the checked flag of the item at the position captured when its row was bound, then
 * refreshes the activity's adapter so the check image is redrawn.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class RearrangeMinorCheckListener implements View.OnClickListener {
	final RearrangeMinorAdapter adapter;
	final int position;

	RearrangeMinorCheckListener(RearrangeMinorAdapter a, int pos) {
		adapter = a;
		position = pos;
	}

	@Override
	public void onClick(View v) {
		adapter.items.get(position).checked = !adapter.items.get(position).checked;
		adapter.activity.adapter.notifyDataSetChanged();
	}
}
