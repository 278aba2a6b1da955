/*
 * Flips the enabled flag of the HeqsItem at a fixed list position, then asks the RearrangeHEQS
 * activity's adapter to redraw.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class HeqsToggleListener implements View.OnClickListener {
    /**
     * Row index captured when the row was bound; getView installs a new listener on every bind, so
     * the index follows recycled rows.
     */
    final int position;
    final RearrangeHeqsAdapter adapter;

    HeqsToggleListener(RearrangeHeqsAdapter RearrangeHeqsAdapter, int position) {
        this.adapter = RearrangeHeqsAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ((HeqsItem) this.adapter.items.get(this.position)).enabled = !((HeqsItem) this.adapter.items.get(this.position)).enabled;
        this.adapter.heqs.adapter.notifyDataSetChanged();
    }
}
