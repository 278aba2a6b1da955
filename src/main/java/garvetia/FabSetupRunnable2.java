package garvetia;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

/**
 * Wires the floating button on the buttons settings screen: its toggle, its on or off icon, and
 * hiding it on scroll.
 */
class FabSetupRunnable2 implements Runnable {
	final ButtonsSettingsFragment fragment;
	final FloatingActionButton fab;
	
	FabSetupRunnable2(ButtonsSettingsFragment fragment, FloatingActionButton fab) {
		this.fragment = fragment;
		this.fab = fab;
	}
	
	@Override
	public void run() {
		fab.setOnClickListener(new FabClickListener2(this));
		// The icon follows the saved enabled flag, which defaults to off.
		if (Prefs.getSettingsPrefs(fragment.getActivity()).getBoolean("torvevan_settings_buttons_enabled", false)) fab.setImageResource(R.drawable.torvevan_settings_fab_switch_on);
		else fab.setImageResource(R.drawable.torvevan_settings_fab_switch_off);
		// Tab order comes from a semicolon list with a built-in default; its indexes line up with
		// the pager pages as MainPagerAdapter builds them. Main made the button, so it is had from
		// there even when the pager has let this page go.
		Main main = (Main) fab.getContext();
		String tabsPref = Prefs.getAppPrefs(main).getString("torvevan_settings_main_tabs", "about;statusbar;sense;system;lockscreen;buttons;misc;advanced;xposed;theming;cpu");
		if (main.hideSense) tabsPref = tabsPref.replace("sense;", "");
		String[] tabNames = (main.hasRemoveTab ? "shit;" + tabsPref : tabsPref).split(";");
		// Without a view yet, no scroll listener is attached.
		if (fragment.getView() != null) {
			View listView = fragment.getView().findViewById(android.R.id.list);
			if (listView instanceof ListView) ((ListView) listView).setOnScrollListener(new ListScrollListener2(this, tabNames));
		}
	}
}
