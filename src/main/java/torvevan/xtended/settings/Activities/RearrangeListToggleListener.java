/*
 * Flips the enabled flag of the RearrangeListItem at a fixed position and asks the
 * RearrangeLISTEQS activity's adapter to redraw the rows.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class RearrangeListToggleListener implements View.OnClickListener {
    /**
     * Captured at bind time; QsToggleAdapter sets a new listener on every bind, so this stays
     * correct for recycled rows.
     */
    final int position;
    final QsToggleAdapter adapter;

    RearrangeListToggleListener(QsToggleAdapter QsToggleAdapter, int position) {
        this.adapter = QsToggleAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ((RearrangeListItem) this.adapter.items.get(this.position)).enabled = !((RearrangeListItem) this.adapter.items.get(this.position)).enabled;
        this.adapter.activity.adapter.notifyDataSetChanged();
    }
}
