/*
 * Starts RearrangeMain, or RearrangeOnline when the tab bar sits in a context whose class is named
 * "Online".
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Activities.RearrangeMain;
import torvevan.xtended.settings.Activities.RearrangeOnline;

class TabLongClickListener implements View.OnLongClickListener {

	final PagerTabBar tabBar;

	TabLongClickListener(PagerTabBar tabBar) {
		this.tabBar = tabBar;
	}

	@Override
	public boolean onLongClick(View v) {
		// Open Rearrange Activity on long click

		Intent i = new Intent(v.getContext(), RearrangeMain.class);
		if (tabBar.getContext().getClass().getSimpleName().equals("Online")) {
			i = new Intent(v.getContext(), RearrangeOnline.class);
		}
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		v.getContext().startActivity(i);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
