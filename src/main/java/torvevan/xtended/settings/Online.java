package torvevan.xtended.settings;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.os.UserManager;
import android.provider.ContactsContract;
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

import java.util.Locale;

import torvevan.xtended.settings.Main_Tools.AccountStore;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.PagerTabBar;

import garvetia.ActivityHook;
import garvetia.PersonItem;
import garvetia.StatsPanel;
import garvetia.TabAnimationMenu;
import garvetia.ThemeUtils;
import garvetia.ToolbarActivity;

/**
 * Online counterpart of Main, using online preferences and three fixed tab names.
 */
@SuppressWarnings("deprecation")
public class Online extends ToolbarActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static AccountStore toolsManager;
    public static ActionBarDrawerToggle drawerToggle;
    public static boolean localeChanged = false;
    public static RelativeLayout contentLayout;
    public static PagerTabBar tabBar;
    public static ViewPager viewPager;
    Fragment xtendedFragment;
    static DrawerLayout drawerLayout = null;
    static StatsPanel drawerView;
    static FloatingActionButton fab;
    public static boolean restartPending = false;

    /**
     * Same as Main.applyLocale, but driven by the "english_online" online preference.
     */
    private static void applyLocale(final Context c) {
        Resources resources = c.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        boolean englishMode = Prefs.getOnlinePrefs(c).getBoolean("english_online", false);
        configuration.locale = englishMode ? new Locale("") : Locale.getDefault();
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Unlike Main.refreshUi, this assumes the action bar is non-null.
     */
    private static void refreshUi(final ToolbarActivity ctx) {
        ThemeUtils.setupWindow(ctx);

        TypedArray a = ctx.obtainStyledAttributes(new int[]{
                android.R.attr.colorBackground
        });

        final int backgroundColor = a.getColor(0, Integer.MIN_VALUE);
        a.recycle();

        applyLocale(ctx);
        contentLayout.setBackgroundColor(backgroundColor);
        tabBar.resetTabs();
        viewPager.getAdapter().notifyDataSetChanged();
        tabBar.refreshTabs();

        ctx.getActionBarCompat().refresh();
        ctx.getActionBarCompat().invalidate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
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
        // Only request code 4 is handled; every other result is ignored.
        if (requestCode == 4) {
            toolsManager.onActivityResult(resultCode);
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns to tab 0, then closes the drawer, then pops fragments, then exits.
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

        // The open drawer is closed before the UI is rebuilt for the new configuration.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(drawerView);
        }


        drawerToggle.onConfigurationChanged(newConfig);

        refreshUi(this);
        viewPager.setCurrentItem(viewPager.getCurrentItem());
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        toolsManager = new AccountStore(this, new OnlineHandler(this,
                this.getMainLooper()));
        // A positive theme id is applied before any view is inflated.
        int themeResId = ThemeUtils.applyThemeFor((Activity)this);
        if (themeResId > 0) {
            this.setTheme(themeResId);
        }

        this.setContentView(R.layout.base);

        CoordinatorLayout z = new CoordinatorLayout(this);
        LayoutParams lm = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        z.setLayoutParams(lm);
        z.setFitsSystemWindows(true);

        drawerLayout = new DrawerLayout(this);
        DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        drawerLayout.setLayoutParams(lp);

        contentLayout = new RelativeLayout(this);
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        contentLayout.setId(1);
        drawerLayout.addView(contentLayout);
        z.addView(drawerLayout);

        this.setContentView(z);


        fab = AppUtils.createAddFab(this);
        z.addView(fab);


        // Load the drawer view
        drawerView = new StatsPanel(this);
        drawerLayout.addView(drawerView);
        DisplayMetrics m = getResources().getDisplayMetrics();
        // The drawer is 85% of the screen width, e.g. 720 px gives 612 px.
        int w = (int) (m.widthPixels * 0.85f);
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(w, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START;
        drawerView.setLayoutParams(params);

        drawerToggle = new OnlineDrawerToggle(Online.this,
                this, drawerLayout, 0, 0);
        drawerLayout.setDrawerListener(drawerToggle);
        FragmentManager fm = getFragmentManager();
        // Starts with an empty fragment back stack.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        this.getActionBarCompat().setTitle(R.string.torvevan_settings_xtended_online);

        tabBar = new PagerTabBar(this);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams z2 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        tabBar.setLayoutParams(z2);
        // These ids are swapped relative to Main; the BELOW rule reads the tab bar's id, so it
        // must be set first.
        tabBar.setId(1979);
        contentLayout.addView(tabBar);
        viewPager = new ViewPager(this);
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pagerParams.addRule(RelativeLayout.BELOW, tabBar.getId());
        viewPager.setLayoutParams(pagerParams);
        viewPager.setAdapter(new OnlinePagerAdapter(this, fm));
        contentLayout.addView(viewPager);
        viewPager.setId(1984);
        viewPager.setPageMargin(0);
        viewPager.setPageTransformer(true, TabAnimationMenu.createTransformer(Prefs.getOnlinePrefs(this).getInt("torvevan_settings_tab_animation", 0)));
        tabBar.setViewPager(viewPager);
        tabBar.setOnPageChangeListener(new OnlinePageChangeListener(this));
        this.getActionBarCompat().setHomeAsUpEnabled(true);
        this.getActionBarCompat().setHomeButtonEnabled(true);

        // Reuses the tagged placeholder after recreation.
        xtendedFragment = fm.findFragmentByTag("xtended");

        if (xtendedFragment == null) {
            xtendedFragment = new Fragment();
            fm.beginTransaction().add(1, xtendedFragment, "xtended").commit();
        }

        fm.addOnBackStackChangedListener(new OnlineBackStackListener(this));


        refreshUi(this);
        AppUtils.runStartupChecks(this);
        // Runs last so its title overrides the one set earlier in onCreate.
        loadUserName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // A missing or invalid class name is swallowed and no fragment is restored.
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
        // Consumes the flag so the UI is rebuilt only once per change.
        if (localeChanged) {
            localeChanged = false;
            refreshUi(this);
        }
        toolsManager.connect();
        invalidateOptionsMenu();
        View.inflate(Online.this, R.layout.base, null);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Fragment current = getFragmentManager().findFragmentById(1);
        // Only a non-placeholder fragment is saved; a null current fragment would throw.
        if (current != xtendedFragment) {
            savedInstanceState.putString("FRAG", current.getClass().getName());
        }
    }

    /**
     * Positions index the ';'-separated online tab preference; an unknown name returns null, and
     * an out-of-range position throws.
     */
    public final CharSequence getTabTitle(int position) {
        CharSequence tabName = null;
        String tabs = Prefs.getOnlinePrefs(this).getString("torvevan_settings_online_tabs", "online;downloads;uploads");
        String[] chunks = tabs.split(";");

        switch (chunks[position]) {
            case "online":
                tabName = getString(R.string.torvevan_settings_xtended_online);
                break;
            case "downloads":
                tabName = getString(R.string.torvevan_settings_xtended_online_downloads);
                break;
            case "uploads":
                tabName = getString(R.string.torvevan_settings_xtended_online_uploads);
                break;
        }
        return tabName;
    }

    /**
     * Must use the same list as getTabTitle; an unknown name returns 0.
     */
    public int getTabIcon(int position) {
        int resId = 0;
        String tabs = Prefs.getOnlinePrefs(this).getString("torvevan_settings_online_tabs", "online;downloads;uploads");
        String[] chunks = tabs.split(";");

        switch (chunks[position]) {
            case "online":
                resId = R.drawable.torvevan_xtended_online_icon;
                break;
            case "downloads":
                resId = R.drawable.torvevan_settings_xtended_online_downloads;
                break;
            case "uploads":
                resId = R.drawable.torvevan_settings_xtended_online_uploads;
                break;
        }
        return resId;
    }

    /**
     * Sets the title and stores "user" in the online preferences. A logged-in person's name
     * overrides the account name.
     */
    final void loadUserName() {
        String user = null;
        if (AccountStore.getCurrentPerson() != null) {
            PersonItem person = AccountStore.getCurrentPerson();

            user = AccountStore.getCurrentUserName();
            getActionBarCompat().setTitle(user);
            Prefs.getOnlinePrefs(this).edit().putString("user", user).commit();

            if (person != null && person.isLoggedIn()) {

                user = person.getName();
                getActionBarCompat().setTitle("Welcome : " + user);
                Prefs.getOnlinePrefs(this).edit().putString("user", user).commit();
            }

        } else {
            try {
                user = AccountStore.getCurrentUserName();
                getActionBarCompat().setTitle(user);
                // The profile contact is read only when the device has a single user.
                boolean withSystemUser = ((UserManager) getSystemService(Context.USER_SERVICE))
                        .getUserCount() > 1;
                if (!withSystemUser) {
                    String[] projection = new String[]{
                            ContactsContract.Profile._ID,
                            ContactsContract.Profile.DISPLAY_NAME,
                    };
                    // Retrieve the display name from the Profile
                    Cursor cursor = getContentResolver().query(
                            ContactsContract.Profile.CONTENT_URI,
                            projection, null, null, null);
                    if (cursor != null) {
                        try {
                            // An empty profile keeps the account name as user.
                            if (cursor.moveToFirst()) {
                                user = cursor.getString(cursor
                                        .getColumnIndex(ContactsContract
                                                .Profile.DISPLAY_NAME));
                                getActionBarCompat().setTitle("Welcome : " + user);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
                // Also stores null when no name was found. Any failure, including a refused
                // contacts query, is swallowed and leaves "user" unsaved.
                Prefs.getOnlinePrefs(this).edit().putString("user", user).commit();
            } catch (Throwable t) {
            }
        }
    }
}
