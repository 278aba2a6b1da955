/*
 * Retints the colour screen's master switch each time its checked state changes, so its look
 * follows on and off.
 */
package garvetia;

import android.widget.CompoundButton;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class ColourSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final ColourSettingsFragment owner;

    ColourSwitchListener(ColourSettingsFragment ownerFragment) {
        owner = ownerFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppUtils.tintSwitch(owner.masterSwitch);
    }
}
