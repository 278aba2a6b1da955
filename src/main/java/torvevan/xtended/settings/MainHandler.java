/*
 * Handler whose every message, whatever its what or data, triggers the same refresh on the given
 * looper. Fragment menus are invalidated, drawer updates are kept only while the drawer layout is
 * shown, a connection snackbar may appear, and user info is sent.
 */
package torvevan.xtended.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.Snackbar;

import torvevan.xtended.settings.Main_Tools.AccountStore;
import torvevan.xtended.settings.Main_Tools.LicenseChecker;

class MainHandler extends Handler {
    final Main main;

    MainHandler(Main main, Looper looper) {
        super(looper);
        this.main = main;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        main.getFragmentManager().invalidateOptionsMenu();
        if (Main.drawerLayout != null && Main.drawerView != null) {
            // Starting and then stopping when hidden leaves updates on only if the drawer layout
            // is visible.
            Main.drawerView.startUpdates();
            if (!Main.drawerLayout.isShown())
                Main.drawerView.stopUpdates();
        }
        if (AccountStore.getCurrentPerson() != null && Main.contentLayout != null) {
            if (!Prefs.getAppPrefs(main).contains("isGplus"))
                Snackbar.make(Main.contentLayout,
                        main.getString(R.string.torvevan_settings_gplus_connected) +
                                AccountStore.getCurrentUserName(), Snackbar.LENGTH_SHORT).show();
        }

        LicenseChecker.sendUserInfo(main);
    }
}
