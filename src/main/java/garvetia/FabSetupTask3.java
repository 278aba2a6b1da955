/*
 * Configures the activity's shared floating button for the theme fragment once it runs from a
 * delayed post. It attaches the app-picker click handler and the add icon, shows the button only
 * in the applied list, and hooks a scroll listener so that scrolling the list toggles it.
 */
package garvetia;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import torvevan.xtended.settings.R;

class FabSetupTask3 implements Runnable {
	final HtcThemesFragment fragment;
	final FloatingActionButton fab;

	FabSetupTask3(HtcThemesFragment fragment, FloatingActionButton fab) {
		this.fragment = fragment;
		this.fab = fab;
	}

	@Override
	public void run() {
		fab.setOnClickListener(new FabClickListener8(this));
		fab.setImageResource(R.drawable.torvevan_settings_fab_add);

		// Shown while the applied themes are listed, hidden otherwise.
		if (fragment.showingApplied) {
			fab.show();
		} else
			fab.hide();

		// The fragment view may be gone when the delayed post runs, so the scroll hook is attached
		// only if the view exists and its list is a ListView.
		if (fragment.getView() != null) {
			View list = fragment.getView().findViewById(android.R.id.list);

			if (list instanceof ListView) {
				((ListView) list).setOnScrollListener(new FabScrollListener5(
						this));
			}
		}
	}

}
