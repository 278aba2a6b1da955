/*
 * Reacts to each pager page selection by setting the bar's subtitle and icon for that position,
 * then mapping the position to a tab key from the same preference list BackStackListener uses. The
 * about tab turns on home-up and unlocks the drawer, while every other tab turns them off and
 * locks it closed. The cpu tab opens its confirmation dialog each time it is selected, and both
 * menus are invalidated. Scroll callbacks do nothing.
 */
package torvevan.xtended.settings;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class TabPageListener implements ViewPager.OnPageChangeListener {
    final Main main;

    TabPageListener(Main main) {
        this.main = main;
    }

    @Override
    public void onPageSelected(int position) {
        Main.primaryFab.hide();
        main.getSupportActionBar().setSubtitle(main.getTabTitle(position));
        main.getSupportActionBar().setIcon(main.getTabIcon(position));
        String tabsPref = Prefs.getAppPrefs(main).getString("torvevan_settings_main_tabs",
                "about;statusbar;sense;system;lockscreen;buttons;misc;advanced;xposed;theming;cpu");
        // The same list as Main.getTabTitle, so the position finds the tab it shows.
        if (main.hideSense) tabsPref = tabsPref.replace("sense;", "");
        // Example: with the default list, hideSense set and hasRemoveTab unset, position 2 is
        // "system"; with hasRemoveTab also set, "shit" leads and position 2 becomes "statusbar".
        String[] tabs = (main.hasRemoveTab ? "shit;" + tabsPref : tabsPref).split(";");
        if (tabs[position].equals("about")) {
            main.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            main.getSupportActionBar().setHomeButtonEnabled(true);
            if (Main.drawerLayout != null)
                Main.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            main.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            main.getSupportActionBar().setHomeButtonEnabled(false);
            if (Main.drawerLayout != null)
                Main.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        if (tabs[position].equals("cpu"))
            AppUtils.showCpuConfirmDialog(main);

        main.invalidateOptionsMenu();
        main.getFragmentManager().invalidateOptionsMenu();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
