/*
 * Click handler that passes the switch state to NetworkMode.setNetworkMode: 1 when the switch is
 * checked, 0 otherwise.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.view.View;

class NetworkModeToggle implements View.OnClickListener {
    final NetworkMode mode;

    NetworkModeToggle(NetworkMode param) {
        mode = param;
    }

    @Override
    public void onClick(View view) {
        mode.setNetworkMode(mode.toggle.isChecked() ? 1 : 0);
    }
}
