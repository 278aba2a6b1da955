package torvevan.xtended.settings;

import android.support.v4.view.du;
import android.support.v4.widget.DrawerLayout;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class TabPageListener implements du {
    final Main main;

    TabPageListener(Main main) {
        this.main = main;
    }

    @Override
    public void a(int position) {
        Main.primaryFab.b();
        main.h().b(main.getTabTitle(position));
        main.h().a(main.getTabSubTitle(position));
        String tabsPref = Prefs.getAppPrefs(main).getString("torvevan_settings_main_tabs",
                "about;statusbar;sense;system;lockscreen;buttons;misc;advanced;xposed;theming;cpu");
        String[] tabs = (main.hasRemoveTab ? "shit;" + tabsPref : tabsPref).split(";");
        if (tabs[position].equals("about")) {
            main.h().a(true);
            main.h().b(true);
            if (Main.drawerLayout != null)
                Main.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            main.h().a(false);
            main.h().b(false);
            if (Main.drawerLayout != null)
                Main.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        if (tabs[position].equals("cpu"))
            AppUtils.showCpuConfirmDialog(main);

        main.invalidateOptionsMenu();
        main.getFragmentManager().invalidateOptionsMenu();
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void b(int state) {

    }
}
