/*
 * Posted with a delay from the blacklist fragment. It makes the shared floating button this
 * screen's add button, shows it, and ties its visibility to list scrolling.
 */
package garvetia;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import torvevan.xtended.settings.R;

class NewTaskFabSetup implements Runnable {
	final NewTaskSettingsFragment fragment;
	final FloatingActionButton fab;
	NewTaskFabSetup(NewTaskSettingsFragment frag, FloatingActionButton fabBtn) {
		fragment = frag;
		fab = fabBtn;
	}
	@Override
	public void run() {
		fab.setOnClickListener(new NewTaskFabClickListener(this));
		fab.setImageResource(R.drawable.torvevan_settings_fab_add);
		fab.show();
		// With no view yet, no scroll listener is attached, and the button stays shown.
		if (fragment.getView() != null) {
			View list = fragment.getView().findViewById(android.R.id.list);
			if (list instanceof ListView) {
				((ListView) list).setOnScrollListener(new NewTaskScrollListener(this));
			}
		}
	}
}
