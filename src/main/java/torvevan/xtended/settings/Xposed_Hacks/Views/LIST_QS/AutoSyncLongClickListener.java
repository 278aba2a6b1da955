package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class AutoSyncLongClickListener implements View.OnLongClickListener {

    //This is the instance of AutoSync so that data can be accessed
    final AutoSync sync;

    AutoSyncLongClickListener(AutoSync as) {
        sync = as;
    }

    @Override
    public boolean onLongClick(View v) {
        sync.collapsePanels();
        // Uses context2 rather than context to launch the activity.
        sync.launchActivity(sync.context2, new Intent("android.settings.SYNC_SETTINGS"));
        return true;
    }

}
