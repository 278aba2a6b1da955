package torvevan.xtended.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Locale;

import torvevan.xtended.settings.Main_Tools.AccountStore;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.LicenseChecker;
import torvevan.xtended.settings.Main_Tools.PagerTabBar;

import garvetia.ActionBarCompat;
import garvetia.ActivityHook;
import garvetia.ServiceBinder;
import garvetia.StatsPanel;
import garvetia.TabAnimationMenu;
import garvetia.ThemeUtils;
import garvetia.ToolbarActivity;

@SuppressWarnings("deprecation")
public class Main extends ToolbarActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Static UI fields are shared across instances, so a newer instance's onCreate overwrites them
     * for any older one.
     */
    public static AccountStore toolsManager;
    public static ServiceBinder boundService;
    public static ActionBarDrawerToggle drawerToggle;
    public static boolean localeChanged = false;
    public static RelativeLayout contentLayout;
    public static PagerTabBar tabBar;
    public static ViewPager viewPager;
    static Fragment xtendedFragment;
    static StatsPanel drawerView;
    static FloatingActionButton primaryFab;
    static FloatingActionButton secondaryFab;
    static DrawerLayout drawerLayout = null;
    ServiceConnection serviceConnection = new MainServiceConnection(this);
    public boolean hideSense = false;
    public boolean hasRemoveTab;

    public static boolean isModuleEnabled() {
        return false;
    }

    /**
     * Reads the "english" app preference; when set, an empty Locale replaces the device default,
     * so the default resource strings are used.
     */
    private static void applyLocale(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        boolean englishMode = Prefs.getAppPrefs(context).getBoolean("english", false);
        configuration.locale = englishMode ? new Locale("") : Locale.getDefault();
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Order matters: locale is applied before tabs and adapter are rebuilt so rebuilt titles pick
     * up the new language. Needs contentLayout, tabBar and viewPager already created, so callable
     * only after onCreate has built them.
     */
    public static void refreshUi(final ToolbarActivity ctx) {
        ThemeUtils.setupWindow(ctx);
        TypedArray a = ctx.obtainStyledAttributes(new int[]{
                android.R.attr.colorBackground
        });
        // Integer.MIN_VALUE is the fallback when the theme has no colorBackground.
        final int backgroundColor = a.getColor(0, Integer.MIN_VALUE);
        a.recycle();
        applyLocale(ctx);
        contentLayout.setBackgroundColor(backgroundColor);
        tabBar.resetTabs();
        viewPager.getAdapter().notifyDataSetChanged();
        tabBar.refreshTabs();
        ActionBarCompat actionBar = ctx.getActionBarCompat();
        if (actionBar != null) {
            actionBar.refresh();
            actionBar.invalidate();
        }
    }

    /**
     * Tab order comes from a ';'-separated preference. With hideSense, "sense;" is removed, and
     * with hasRemoveTab a "shit" entry is prepended, so position 0 then maps to it. A position
     * beyond the list throws, and an unknown name yields 0.
     */
    public int getTabIcon(int position) {
        int resId = 0;
        String tabs = Prefs.getAppPrefs(this).getString("torvevan_settings_main_tabs",
                "about;statusbar;sense;system;lockscreen;buttons;misc;advanced;xposed;theming;cpu");
        if (hideSense) {
            tabs = tabs.replace("sense;", "");
        }
        // Must match getTabTitle exactly, or icons and titles for the same position drift apart.
        String[] chunks = (hasRemoveTab ? "shit;" + tabs : tabs).split(";");

        switch (chunks[position]) {
            case "shit":
                resId = R.drawable.torvevan_settings_remove;
                break;
            case "about":
                resId = R.drawable.torvevan_settings_about;
                break;
            case "statusbar":
                resId = R.drawable.torvevan_settings_statusbar;
                break;
            case "sense":
                resId = R.drawable.torvevan_settings_sense;
                break;
            case "system":
                resId = R.drawable.torvevan_settings_system;
                break;
            case "lockscreen":
                resId = R.drawable.torvevan_settings_lockscreen;
                break;
            case "buttons":
                resId = R.drawable.torvevan_settings_buttons;
                break;
            case "misc":
                resId = R.drawable.torvevan_settings_misc;
                break;
            case "advanced":
                resId = R.drawable.torvevan_settings_advanced;
                break;
            case "xposed":
                resId = R.drawable.torvevan_xtended_xposed;
                break;
            case "theming":
                resId = R.drawable.torvevan_settings_theming;
                break;
            case "cpu":
                resId = R.drawable.torvevan_settings_cpu;
                break;
        }
        return resId;
    }

    /**
     * Same list derivation as getTabIcon; an unknown name returns null.
     */
    public final CharSequence getTabTitle(int position) {
        CharSequence tabName = null;
        String tabs = Prefs.getAppPrefs(this).getString("torvevan_settings_main_tabs",
                "about;statusbar;sense;system;lockscreen;buttons;misc;advanced;xposed;theming;cpu");
        if (hideSense) {
            tabs = tabs.replace("sense;", "");
        }
        String[] chunks = (hasRemoveTab ? "shit;" + tabs : tabs).split(";");

        switch (chunks[position]) {
            case "shit":
                tabName = getString(R.string.torvevan_settings_toolboxshit);
                break;
            case "about":
                tabName = getString(R.string.torvevan_settings_about);
                break;
            case "statusbar":
                tabName = getString(R.string.torvevan_settings_statusbar);
                break;
            case "sense":
                tabName = getString(R.string.torvevan_settings_sense);
                break;
            case "system":
                tabName = getString(R.string.torvevan_settings_system);
                break;
            case "lockscreen":
                tabName = getString(R.string.torvevan_settings_lockscreen);
                break;
            case "buttons":
                tabName = getString(R.string.torvevan_settings_buttons);
                break;
            case "misc":
                tabName = getString(R.string.torvevan_settings_misc);
                break;
            case "advanced":
                tabName = getString(R.string.torvevan_settings_advanced);
                break;
            case "xposed":
                tabName = getString(R.string.torvevan_settings_xposed);
                break;
            case "theming":
                tabName = getString(R.string.torvevan_settings_theming);
                break;
            case "cpu":
                tabName = getString(R.string.torvevan_settings_cpu);
                break;
        }
        return tabName;
    }

    public static FloatingActionButton getSecondaryFab() {
        return secondaryFab;
    }

    public static FloatingActionButton getPrimaryFab() {
        return primaryFab;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Request code 0 reruns the startup checks once permissions have been answered.
        if (requestCode == 0) {
            AppUtils.runStartupChecks(this);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityHook.attach(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 4 belongs to toolsManager; every other result runs the cached-installer cleanup and
        // Xposed checks below.
        if (requestCode == 4) {
            toolsManager.onActivityResult(resultCode);
            return;
        }
        // Any cached XposedInstaller.apk is removed after returning from another activity.
        String homePath = AppUtils.getXtendedDir(".xcache");
        String result = homePath + "XposedInstaller.apk";
        if (AppUtils.fileExists(result)) {
            new File(result).delete();
        }
        boolean isInstalled = AppUtils.isPackageInstalled(this,
                "de.robv.android.xposed.installer");
        if (isInstalled) {
            if (!AppUtils.isXposedActive()) {
                AppUtils.showXposedRecoveryDialog(this, false, null);
            } else if (!isModuleEnabled()) {
                AppUtils.showNotActiveDialog(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns the pager to tab 0, then closes an open drawer, and only then leaves.
        // With the pager hidden, it pops the fragment back stack instead.
        if (viewPager.getVisibility() == View.VISIBLE) {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
                return;
            }
            if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerView)) {
                drawerLayout.closeDrawer(drawerView);

                return;
            }
        }
        else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();

            return;
        }

        super.onBackPressed();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The drawer is closed before the toggle and UI are rebuilt for the new configuration.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(drawerView);
        }


        drawerToggle.onConfigurationChanged(newConfig);

        refreshUi(this);
        // Reselecting the current item keeps the same page after the adapter was refreshed.
        viewPager.setCurrentItem(viewPager.getCurrentItem());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must precede super.onCreate and any setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        toolsManager = new AccountStore(this, new MainHandler(this,
                this.getMainLooper()));
        // A non-positive result means no theme override.
        int themeResId = ThemeUtils.applyThemeFor(this);
        if (themeResId > 0) {
            this.setTheme(themeResId);
        }

        // This layout is replaced by the coordinator set just below.
        this.setContentView(R.layout.base);

        CoordinatorLayout z = new CoordinatorLayout(this);
        LayoutParams lm = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        z.setLayoutParams(lm);
        z.setFitsSystemWindows(true);

        drawerLayout = new DrawerLayout(this);
        LayoutParams lp = new DrawerLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        drawerLayout.setLayoutParams(lp);

        contentLayout = new RelativeLayout(this);
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // Id 1 is the fragment container used by the add, replace and findFragmentById(1) calls
        // below.
        contentLayout.setId(1);

        drawerLayout.setFitsSystemWindows(true);
        drawerLayout.addView(contentLayout);
        z.addView(drawerLayout);

        this.setContentView(z);

        primaryFab = AppUtils.createAddFab(this);
        z.addView(primaryFab);

        secondaryFab = AppUtils.createDefaultFab(this);
        z.addView(secondaryFab);

        // Load the drawer view
        drawerView = new StatsPanel(this);
        drawerLayout.addView(drawerView);
        DisplayMetrics m = getResources().getDisplayMetrics();
        // The drawer takes 85% of the screen width, e.g. 1080 px wide gives 918 px.
        int w = (int) (m.widthPixels * 0.85f);
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(w, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START;
        drawerView.setLayoutParams(params);

        drawerToggle = new DrawerToggle(Main.this,
                this, drawerLayout, 0, 0);
        drawerLayout.setDrawerListener(drawerToggle);

        ActionBarCompat actionBar = this.getActionBarCompat();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.torvevan_xtended_icon);
            actionBar.setTitle(R.string.torvevan_settings_xtended);
            // This title replaces the one set just above; the license block may replace it again.
            actionBar.setTitle(Build.MODEL + " (" + AppUtils.getCpuAbiName() + ")");
            try {
                String pkgTitle = LicenseChecker
                        .getKeyPackageTitle(Main.this);
                // An empty package title restores the app name. Otherwise the last space-separated
                // word is appended to the app name as a subtitle, e.g. "Key Pro" gives "... Pro".
                if (pkgTitle.isEmpty()) {
                    actionBar.setTitle(R.string.torvevan_settings_xtended);
                } else {
                    String[] parts = pkgTitle.split(" ");
                    String simple = parts[parts.length - 1];
                    actionBar.setSubtitle(getString(R.string.torvevan_settings_xtended) + " " + simple);
                }
            } catch (Exception e) {}
        }

        FragmentManager fm = getFragmentManager();
        // Clears every back stack entry so the activity starts at the pager.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        tabBar = new PagerTabBar(this);
        // Tab bar height is 35 dp converted to pixels for this display.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams z2 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        tabBar.setLayoutParams(z2);
        tabBar.setId(1984);
        contentLayout.addView(tabBar);
        viewPager = new ViewPager(this);
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The pager is laid out below the tab bar, so the bar needs its id before this rule is
        // added.
        pagerParams.addRule(RelativeLayout.BELOW, tabBar.getId());
        viewPager.setLayoutParams(pagerParams);
        viewPager.setAdapter(new MainPagerAdapter(this, fm));
        contentLayout.addView(viewPager);
        viewPager.setId(1979);
        viewPager.setPageMargin(0);
        viewPager.setPageTransformer(true, TabAnimationMenu.createTransformer(Prefs.getAppPrefs(this).getInt("torvevan_settings_tab_animation", 0)));
        tabBar.setViewPager(viewPager);
        tabBar.setOnPageChangeListener(new TabPageListener(this));
        if (!hasRemoveTab && actionBar != null) {
            // Up navigation is enabled only when there is no remove tab.
            this.getActionBarCompat().setHomeAsUpEnabled(true);
            this.getActionBarCompat().setHomeButtonEnabled(true);
        }
        // Reuses the placeholder fragment after recreation instead of adding a second one with the
        // same tag.
        xtendedFragment = fm.findFragmentByTag("xtended");

        if (xtendedFragment == null) {
            xtendedFragment = new Fragment();
            fm.beginTransaction().add(1, xtendedFragment, "xtended").commit();
        }

        fm.addOnBackStackChangedListener(new BackStackListener(this));

        Main.this.runOnUiThread(new MainRunnable(this));

        refreshUi(this);
        AppUtils.runStartupChecks(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinds only when a service was bound through serviceConnection.
        if (boundService != null) {
            unbindService(serviceConnection);

        }
        toolsManager.disconnect();
    }

    @Override
    protected void onPause() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(drawerView);
        }
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the fragment whose class name onSaveInstanceState stored. A missing key or a
        // failing instantiation is silently ignored.
        String className = savedInstanceState.getString("FRAG");
        FragmentTransaction fr = getFragmentManager().beginTransaction();
        try {
            Fragment f = (Fragment) Class.forName(className).newInstance();
            fr.replace(1, f).addToBackStack(null).commit();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        // Consumes the flag so a language change made elsewhere rebuilds the UI once.
        if (localeChanged) {
            localeChanged = false;
            refreshUi(this);
        }
        toolsManager.connect();
        invalidateOptionsMenu();
        View.inflate(Main.this, R.layout.base, null);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Fragment current = getFragmentManager().findFragmentById(1);
        // Only a fragment other than the placeholder is saved. A null current fragment would throw
        // here.
        if (current != xtendedFragment) {
            savedInstanceState.putString("FRAG", current.getClass().getName());
        }
    }
}
