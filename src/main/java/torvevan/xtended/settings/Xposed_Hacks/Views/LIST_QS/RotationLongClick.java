/*
 * Long-click handler that collapses the panel and opens the system display settings. It returns
 * true so the press is consumed.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class RotationLongClick implements View.OnLongClickListener {
    final Rotation rotation;

    RotationLongClick(Rotation param) {
        rotation = param;
    }

    public boolean onLongClick(View view) {
        rotation.collapsePanels();
        rotation.launchActivity(rotation.context, new Intent("android.settings.DISPLAY_SETTINGS"));
        return true;
    }
}
