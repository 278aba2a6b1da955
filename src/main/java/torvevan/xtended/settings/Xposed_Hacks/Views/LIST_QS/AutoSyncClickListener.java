package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.view.View;

class AutoSyncClickListener implements View.OnClickListener {

    //This is the instance of AutoSync so that the data can be accessed
    final AutoSync sync;

    AutoSyncClickListener(AutoSync as) {
        sync = as;
    }

    @Override
    public void onClick(View view) {
        // Flips the cached flag before applying it, then refreshes the view from that state.
        sync.syncEnabled = !sync.syncEnabled;
        sync.setMasterSync(sync.syncEnabled);
        sync.updateState();
    }

}
