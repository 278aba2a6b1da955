/*
 * Resynchronises the main screen's chrome every time the fragment back stack changes, using the
 * static views held by Main and the activity's action bar. When Main.xtendedFragment is not
 * resumed, a sub-screen is on top, so the tabs and pager are hidden, home-up is turned off and the
 * drawer is locked closed. Otherwise the tabs come back and a posted task refreshes the pages and
 * the bar's title, subtitle and icon. The about tab also gets home-up back and an unlocked drawer,
 * and both option menus are invalidated last so menu items follow the new screen.
 */
package torvevan.xtended.settings;

import android.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;

import torvevan.xtended.settings.Main_Tools.LicenseChecker;

class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    final Main main;

    BackStackListener(Main main) {
        this.main = main;
    }

    @Override
    public void onBackStackChanged() {
        // The primary button is hidden on every change; the secondary one shows only while
        // getKeyPackageTitle returns an empty string.
        Main.primaryFab.hide();
        if (!LicenseChecker.getKeyPackageTitle(main).isEmpty())
            Main.secondaryFab.hide();
        else
            Main.secondaryFab.show();
        if (!Main.xtendedFragment.isResumed()) {
            Main.tabBar.setVisibility(ViewGroup.GONE);
            Main.viewPager.setVisibility(ViewGroup.GONE);
            main.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            main.getSupportActionBar().setHomeButtonEnabled(false);
            if (Main.drawerLayout != null)
                Main.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            Main.tabBar.setVisibility(ViewGroup.VISIBLE);
            Main.viewPager.setVisibility(ViewGroup.VISIBLE);
            // Pages stay resumed under a sub-screen: rebuilt once the pop is done, they read what
            // it saved. The rebuilt pages set their own bar, so the shown tab's is set after them.
            Main.viewPager.post(new Runnable() {
                @Override
                public void run() {
                    Main.viewPager.getAdapter().notifyDataSetChanged();
                    try {
                        String keyTitle = LicenseChecker.getKeyPackageTitle(main);
                        if (keyTitle.isEmpty()) {
                            main.getSupportActionBar().setTitle(R.string.torvevan_settings_xtended);
                        } else {
                            // The last space-separated word of the key title is appended; for "A B
                            // C" the split gives three parts and cdata[2], "C", follows the app
                            // name. Any exception leaves the title as it was.
                            String[] cdata = keyTitle.split(" ");
                            int len = cdata.length;
                            main.getSupportActionBar().setTitle(main.getString(R.string.torvevan_settings_xtended) + " " + cdata[len - 1]);
                        }
                    } catch (Exception ignored) {
                    }
                    main.getSupportActionBar().setSubtitle(main.getTabTitle(Main.viewPager.getCurrentItem()));
                    main.getSupportActionBar().setIcon(main.getTabIcon(Main.viewPager.getCurrentItem()));
                }
            });
            String tabsPref = Prefs.getAppPrefs(main).getString("torvevan_settings_main_tabs",
                    "about;statusbar;sense;system;lockscreen;buttons;misc;advanced;xposed;theming;cpu");
            // The same list as Main.getTabTitle, so the pager's position finds the tab it shows.
            if (main.hideSense) tabsPref = tabsPref.replace("sense;", "");
            // With hasRemoveTab an extra first entry shifts every tab by one, so "about" sits at
            // position 1 instead of 0.
            String[] tabs = (main.hasRemoveTab ? "shit;" + tabsPref : tabsPref).split(";");
            if (tabs[Main.viewPager.getCurrentItem()].equals("about")) {
                main.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                main.getSupportActionBar().setHomeButtonEnabled(true);
                if (Main.drawerLayout != null)
                    Main.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }

        // Both the activity's menu and the fragments' menus are rebuilt.
        main.invalidateOptionsMenu();
        main.getFragmentManager().invalidateOptionsMenu();
    }
}
