/*
 * Fixed tile that opens the system settings screen on click. Its state is always ENABLED and it
 * shows no indicator strip. It leaves long presses unhandled by returning false, so no long-press
 * vibration occurs.
 */
package garvetia;

import android.content.Intent;

import torvevan.xtended.settings.R;

public class SettingsTile extends BaseTile {

    public SettingsTile() {
        setLabelRes(R.string.torvevan_settings_statusbar_listqs_settings);
        showIndicator = false;
    }

    @Override
    protected int getStateIconRes(boolean state) {
        return R.drawable.torvevan_settings_statusbar_listqs_settings;
    }

    @Override
    protected TileState computeState() {
        return TileState.ENABLED;
    }

    @Override
    protected int getDefaultIconRes() {
        return R.drawable.torvevan_xtended_settings_light;
    }

    @Override
    protected void performAction() {
        launchIntent(new Intent("android.settings.SETTINGS"));
    }

    @Override
    protected boolean performLongAction() {
        return false;
    }
}
