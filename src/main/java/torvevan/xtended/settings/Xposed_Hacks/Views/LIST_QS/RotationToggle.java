/*
 * Click handler for the auto-rotate tile. It flips the switch itself, writes the new state to the
 * accelerometer_rotation system setting, then updates the summary text and icon to match.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.provider.Settings;
import android.view.View;

import torvevan.xtended.settings.R;

class RotationToggle implements View.OnClickListener {
    final Rotation rotation;

    RotationToggle(Rotation param) {
        rotation = param;
    }

    @Override
    public void onClick(View view) {
        // The switch is flipped first, so every later isChecked call reads the new state: an
        // unchecked switch becomes checked, 1 is written, and the enabled string and rotation_on
        // icon are shown.
        rotation.toggle.setChecked(!rotation.toggle.isChecked());
        Settings.System.putInt(rotation.context.getContentResolver(), "accelerometer_rotation", rotation.toggle.isChecked() ? 1 : 0);
        if (rotation.toggle.isChecked()) {
            // Both helpers return null when the module resource cannot be loaded, leaving the text
            // empty or the icon cleared.
            rotation.summary.setText(rotation.getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
            rotation.icon.setImageDrawable(rotation.loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_rotation_on));
        } else {
            rotation.summary.setText(rotation.getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
            rotation.icon.setImageDrawable(rotation.loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_rotation_off));
        }
    }
}
