/*
 * Click handler tied to one row position: each click flips that row's ApmItem checked flag and
 * asks the activity's adapter to redraw, so the checkbox image updates.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class ApmCheckListener implements View.OnClickListener {
	final int position;
	final ApmListAdapter adapter;

	ApmCheckListener(ApmListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		((ApmItem) adapter.items.get(position)).checked = !((ApmItem) adapter.items.get(position)).checked;
		adapter.activity.adapter.notifyDataSetChanged();
	}
}
