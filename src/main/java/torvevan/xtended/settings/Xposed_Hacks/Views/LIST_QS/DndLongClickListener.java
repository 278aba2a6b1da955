/*
 * On a long press, collapses the panel and opens Do Not Disturb settings. It prefers the vendor
 * screen when one resolves and otherwise falls back to the standard zen mode settings action.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class DndLongClickListener implements View.OnLongClickListener {

    //This is the instance of DND so that data can be accessed
    final DND dnd;

    DndLongClickListener(DND dnd) {
        this.dnd = dnd;
    }

    @Override
    public boolean onLongClick(View v) {
        dnd.collapsePanels();
        // resolveActivityInfo returns null when no installed activity handles the action, and that
        // null selects the fallback branch.
        if (new Intent("com.htc.settings.DND_SETTINGS").resolveActivityInfo(dnd.context.getPackageManager(), 0) != null) {
            dnd.launchActivity(dnd.context, new Intent("com.htc.settings.DND_SETTINGS"));
        } else {
            dnd.launchActivity(dnd.context, new Intent("android.settings.ZEN_MODE_SETTINGS"));
        }
        return true;
    }
}
