/*
 * Saves the master switch's state as use_colours when it is clicked, re-applies it to the colour
 * screen, pops the back stack to leave that screen and refreshes the host UI.
 */
package garvetia;

import android.view.View;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Prefs;

class ColourSwitchClickListener implements View.OnClickListener {
    final ColourSettingsFragment fragment;

    ColourSwitchClickListener(ColourSettingsFragment fragmentOwner) {
        fragment = fragmentOwner;
    }


    @Override
    public void onClick(View arg0) {
        Prefs.getAppPrefs(fragment.getActivity()).edit().putBoolean("use_colours", fragment.masterSwitch.isChecked()).commit();
        fragment.refreshColours();
        fragment.getFragmentManager().popBackStack();
        Main.refreshUi((ToolbarActivity) fragment.getActivity());
    }
}
