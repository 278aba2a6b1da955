/*
 * Posted with a delay from the fragment's menu setup. It turns the shared floating button into
 * this screen's add button, shows it, and links its visibility to the list's scrolling.
 */
package garvetia;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import torvevan.xtended.settings.R;

class ImmersiveFabSetup implements Runnable {
	final ImmersiveSettingsFragment fragment;
	final FloatingActionButton fab;
	ImmersiveFabSetup(ImmersiveSettingsFragment frag, FloatingActionButton fabBtn) {
		fragment = frag;
		fab = fabBtn;
	}
	@Override
	public void run() {
		fab.setOnClickListener(new ImmersiveFabClickListener(this));
		fab.setImageResource(R.drawable.torvevan_settings_fab_add);
		fab.show();
		// Before the fragment's layout exists the view is null, so no scroll listener is attached
		// and the button simply stays shown.
		if (fragment.getView() != null) {
			View list = fragment.getView().findViewById(android.R.id.list);
			if (list instanceof ListView) {
				((ListView) list).setOnScrollListener(new ImmersiveScrollListener(this));
			}
		}
	}
}
