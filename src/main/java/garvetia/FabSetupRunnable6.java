/*
 * Points the shared floating button at the dynamic navbar screen: it sets the click listener and
 * the add icon, then shows the button. Only once the fragment's view exists does it attach a
 * scroll listener, which hides the button away from the top of the list.
 */
package garvetia;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import torvevan.xtended.settings.R;

class FabSetupRunnable6 implements Runnable {

	final DynNavbarFragment fragment;
	final FloatingActionButton fab;

	FabSetupRunnable6(DynNavbarFragment fragment, FloatingActionButton floatingactionbutton) {
		this.fragment = fragment;
		fab = floatingactionbutton;
	}

	@Override
	public void run() {
		fab.setOnClickListener(new FabClickListener6(this));
		fab.setImageResource(R.drawable.torvevan_settings_fab_add);
		fab.show();
		if (fragment.getView() != null) {
			View view = fragment.getView().findViewById(android.R.id.list);
			if (view instanceof ListView) {
				((ListView) view).setOnScrollListener(new ListScrollListener4(this));
			}
		}
	}
}
