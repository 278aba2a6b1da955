/*
 * Flips the buttons-enabled flag in the settings preferences on each tap of the floating button.
 * It then shows the matching on or off icon, broadcasts the status bar action and has the fragment
 * reload its preferences.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

class FabClickListener2 implements View.OnClickListener {
	final FabSetupRunnable2 setupRunnable;
	
	FabClickListener2(FabSetupRunnable2 setupRunnable) {
		this.setupRunnable = setupRunnable;
	}
	
	@Override
	public void onClick(View view) {
		boolean prefState = !Prefs.getSettingsPrefs(setupRunnable.fragment.getActivity()).getBoolean("torvevan_settings_buttons_enabled", false);
		// commit() writes synchronously, so the new value is stored before the broadcast goes out.
		Prefs.getSettingsPrefs(setupRunnable.fragment.getActivity()).edit().putBoolean("torvevan_settings_buttons_enabled", prefState).commit();
		if (prefState) setupRunnable.fab.setImageResource(R.drawable.torvevan_settings_fab_switch_on);
		else setupRunnable.fab.setImageResource(R.drawable.torvevan_settings_fab_switch_off);		
		setupRunnable.fragment.getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
		setupRunnable.fragment.refreshPrefs();
	}
}
