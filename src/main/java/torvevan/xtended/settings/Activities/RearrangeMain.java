/*
 * Builds a screen where the user reorders the main settings tabs and ticks which ones are enabled,
 * using a drag-sortable list above a bottom bar with OK and Cancel buttons. onCreate builds every
 * view in code and prepares parallel title, key and icon arrays. It drops entries whose packages
 * are missing, then merges the stored tab order from the app preferences with the current keys to
 * fill the adapter with one row per key. Two semicolon-separated key strings are stored: the full
 * order and the enabled subset. Saving, cancelling and drops go to listener objects that receive
 * this activity.
 */
package torvevan.xtended.settings.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

import garvetia.ActivityHook;
import garvetia.CompatHelper;
import garvetia.DragSortController;
import garvetia.DragSortListView;
import garvetia.DrawableHelper2;
import garvetia.ThemeUtils;
import garvetia.ToolbarActivity;

public class RearrangeMain extends ToolbarActivity {

    /**
     * Static, so it is shared by all instances; onResume recreates the activity once while it is
     * set and clears it first, so the recreated instance does not loop.
     */
    private static boolean recreateNeeded;

    /**
     * ActivityHook.attach runs right after the base context is attached, so it always runs before
     * onCreate.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityHook.attach(this);
    }

    @SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	@Override
    public void onCreate(Bundle savedInstanceState) {

        // A window feature has to be requested before any content is set, which is why this comes
        // before super.onCreate and both setContentView calls.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        // applyThemeFor returns a theme resource id; only a positive id is applied along with the
        // window setup, so 0 keeps the theme already in effect.
        int windowBg = ThemeUtils.applyThemeFor(this);
        if (windowBg > 0) {
            setTheme(windowBg);
            ThemeUtils.setupWindow(this);
        }

        // The base layout is in place when the action bar icon and title are set; the whole
        // content view is replaced by coordinatorLayout further down.
        setContentView(R.layout.base);


        final Context mContext = RearrangeMain.this;
        // The package checks, preference reads and ripple colour lookup below all read
        // activityContext, so it must be assigned before any of them.
        activityContext = mContext;
        getActionBarCompat().setIcon(R.drawable.torvevan_settings_statusbar_rearrange);
        getActionBarCompat().setTitle(R.string.torvevan_settings_statusbar_rearrange);

        CoordinatorLayout coordinatorLayout = new CoordinatorLayout(this);
        coordinatorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coordinatorLayout.setFitsSystemWindows(true);

        RelativeLayout layoutAppPage = new RelativeLayout(RearrangeMain.this);
        RelativeLayout.LayoutParams relLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutAppPage.setLayoutParams(relLayout);

        TypedArray ta = obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        // Falls back to Integer.MIN_VALUE when the theme has no colorBackground; the same colour
        // paints both the list and the bottom bar.
        final int mainColor = ta.getColor(0, Integer.MIN_VALUE);
        ta.recycle();
        
        DragSortListView drag = new DragSortListView(RearrangeMain.this, null);
        RelativeLayout.LayoutParams viewConfigLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Keeps the list above the sibling whose id is 0x0222, which is the bottom bar added next;
        // RelativeLayout resolves the rule by id, so adding the list first still works.
        viewConfigLayout.addRule(RelativeLayout.ABOVE, 0x0222);
        drag.setLayoutParams(viewConfigLayout);
        DragSortController mController = new DragSortController(drag);
        // The controller starts a drag only from the view with this id inside a row, so every row
        // layout the adapter inflates needs a view with that id.
        mController.setDragHandleId(R.id.torvevan_rearrange_drag_button);
        drag.setFloatViewManager(mController);
        drag.setOnTouchListener(mController);
        drag.setBackgroundColor(mainColor);
        drag.setCacheColorHint(CompatHelper.getColor2(this, android.R.color.darker_gray));
        layoutAppPage.addView(drag);


        RelativeLayout topBar = new RelativeLayout(RearrangeMain.this);
        // Converts 60 dp to pixels for the screen density; for example, a density of 2.0 gives 60
        // × 2.0 = 120 px.
        final int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topBar.setId(0x0222);
        topBar.setGravity(Gravity.CENTER);
        topBar.setLayoutParams(topBarParams);
        topBar.setBackgroundColor(mainColor);
        layoutAppPage.addView(topBar);


        // A zero-width view centred in the bar; OK is laid out left of it and Cancel right of it,
        // so each button fills one half.
        View mCenterDivider = new View(RearrangeMain.this);
        RelativeLayout.LayoutParams distanceParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        distanceParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mCenterDivider.setId(35453);
        mCenterDivider.setLayoutParams(distanceParams);
        topBar.addView(mCenterDivider);


        Button mOkButton = new Button(RearrangeMain.this);
        RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        okParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        okParams.addRule(RelativeLayout.LEFT_OF, mCenterDivider.getId());
        mOkButton.setLayoutParams(okParams);
        topBar.addView(mOkButton);


        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.RIGHT_OF, mCenterDivider.getId());
        Button mCancelButton = new Button(RearrangeMain.this);
        mCancelButton.setLayoutParams(buttonParams);
        topBar.addView(mCancelButton);

        coordinatorLayout.addView(layoutAppPage);

        RearrangeMain.this.setContentView(coordinatorLayout);


        mOkButton.setText(android.R.string.ok);
        // The adapter is created here and filled by addRow further down, before it is attached to
        // the list.
        tabAdapter = new RearrangeMainAdapter(RearrangeMain.this);


        mCancelButton.setText(android.R.string.cancel);

        TypedArray mTypedColorArray = obtainStyledAttributes(new int[] { R.attr.colorAccent });
        int textColorAccent = mTypedColorArray.getColor(0, Integer.MIN_VALUE);
        mTypedColorArray.recycle();
        mOkButton.setTextColor(textColorAccent);
        mCancelButton.setTextColor(textColorAccent);


        mCancelButton.setOnClickListener(new MainCancelListener(this));
        mOkButton.setOnClickListener(new MainOkListener(this));


        // titles, keys and icons are parallel arrays: a row uses titles[i] and icons[i] for
        // keys[i], so any filtering must remove the same index from all three.
        String titles[] = {
                getString(R.string.torvevan_settings_about),
                getString(R.string.torvevan_settings_statusbar),
                getString(R.string.torvevan_settings_sense),
                getString(R.string.torvevan_settings_system),
                getString(R.string.torvevan_settings_lockscreen),
                getString(R.string.torvevan_settings_buttons),
                getString(R.string.torvevan_settings_misc),
                getString(R.string.torvevan_settings_advanced),
                getString(R.string.torvevan_settings_xposed),
                getString(R.string.torvevan_settings_theming),
                getString(R.string.torvevan_settings_cpu)
        };

        String keys[] = {
                "about",
                "statusbar",
                "sense",
                "system",
                "lockscreen",
                "buttons",
                "misc",
                "advanced",
                "xposed",
                "theming",
                "cpu"
        };

        String icons[] = {
                "torvevan_apm_power_off",
                "torvevan_apm_reboot_main",
                "torvevan_apm_kidmode",
                "torvevan_apm_airplane_off",
                "torvevan_settings_bug_reports",
                "torvevan_apm_data_on",
                "torvevan_apm_flashlight",
                "torvevan_apm_screenshot",
                "torvevan_apm_screenrecord",
                "torvevan_apm_screenrecord",
                "torvevan_apm_screenrecord",
                "torvevan_apm_ring"
        };

        // When the launcher package is missing, index 2 is removed from all three arrays; they are
        // reassigned so the next filter works on the shortened arrays.
        String normalizeTabs[][] = getNormalizeTabsForHtcDevices(titles, keys, icons, 2);
        titles = normalizeTabs[0];
        keys = normalizeTabs[1];
        icons = normalizeTabs[2];

        normalizeTabs = getNormalizeTabsForXposedInstallation(titles, keys, icons);
        titles = normalizeTabs[0];
        keys = normalizeTabs[1];
        icons = normalizeTabs[2];

        String tabOrder = Prefs.getAppPrefs(activityContext).getString("torvevan_settings_main_tabs", "");
        String tabOrderAll = Prefs.getAppPrefs(activityContext).getString("torvevan_settings_main_tabs_all", "");
        // On first run the full list is built by joining the keys with ";", for example
        // "about;statusbar;…", and stored as both the full and the enabled list, so every tab
        // starts enabled.
        if (tabOrderAll.equals("")) {
            tabOrderAll = keys[0];
            for (int i = 1; i < keys.length; i++) {
                tabOrderAll += ";" + keys[i];
            }
            Prefs.getAppPrefs(activityContext).edit().putString("torvevan_settings_main_tabs_all", tabOrderAll).commit();
            Prefs.getAppPrefs(activityContext).edit().putString("torvevan_settings_main_tabs", tabOrderAll).commit();
            tabOrder = tabOrderAll;
        }
        // An empty enabled list falls back to the full list, which shows every row as checked.
        if(tabOrder == null || tabOrder.equals("")) {
            tabOrder = tabOrderAll;
        }

        String tabOrderSystematicArray[] = keys;
        // A key is appended unless the full string holds it both followed by ";" and preceded by
        // ";". The first key has no ";" before it, so for example "about" gets ";about" appended
        // again; the seen check below skips such repeats.
        for (String tabOrderSystematicArray1 : tabOrderSystematicArray) {
            if (!tabOrderAll.contains(tabOrderSystematicArray1 + ";") || !tabOrderAll.contains(";" + tabOrderSystematicArray1)) {
                tabOrderAll += ";" + tabOrderSystematicArray1;
            }
        }

        String tabOrderFull[] = tabOrderAll.trim().split(";");

        String seen = "";

        // Rows follow the stored order. A stored key missing from keys, such as one dropped by the
        // package filters, gets index -1 and no row. seen collects the handled keys, separated by
        // spaces.
        for (String aTabOrderFull : tabOrderFull) {
            if (!seen.contains(aTabOrderFull)) {
                seen += " " + aTabOrderFull;
                int index = -1;
                for (int j = 0; j < keys.length; j++) {
                    if (keys[j].equals(aTabOrderFull)) {
                        index = j;
                        break;
                    }
                }
                if (index != -1) {
                    boolean vChecked = false;
                    // The row is ticked when the key text appears anywhere in the enabled list
                    // string.
                    vChecked = tabOrder.contains(aTabOrderFull);
                    tabAdapter.addRow(titles[index], icons[index], vChecked, aTabOrderFull);
                }
            }
        }

        // On API 21 and up the row selector is a ripple over the background colour: a black tint
        // on light backgrounds and a white tint on dark ones.
        if (Build.VERSION.SDK_INT >= 21) {
            TypedArray a = activityContext.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            int mainColor2 = a.getColor(0, Integer.MIN_VALUE);
            a.recycle();
            int highlighter = AppUtils.blackTint;
            if (AppUtils.isDarkColor(mainColor2)) {
                highlighter = AppUtils.whiteTint;
            }
            drag.setSelector(new RippleDrawable(ColorStateList.valueOf(highlighter), null, new ColorDrawable(mainColor2)));
        }
        drag.setDrawSelectorOnTop(false);

        ta = obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable lineDivider = ta.getDrawable(0);
        ta.recycle();
        drag.setDivider(lineDivider);

        drag.setAdapter(tabAdapter);

        // The drop listener is set once the adapter is attached, and notifyDataSetChanged makes
        // the list draw the rows added above.
        drag.setDropListener(new MainDropListener(this));
        tabAdapter.notifyDataSetChanged();
    }


    // Drops the Sense tab when the HTC launcher is not installed
    private String[][] getNormalizeTabsForHtcDevices(String[] tabNames, String[] tabKeys, String[] tabIcons, int tabToBeRemoved) {
        // When the package is installed, the same three arrays come back unchanged. Otherwise the
        // key at tabToBeRemoved is looked up and the last position holding it is taken.
        if (AppUtils.isPackageInstalled(activityContext, "com.htc.launcher")) {
            return new String[][] { tabNames, tabKeys, tabIcons };
        }

        String platform = tabKeys[tabToBeRemoved];
        int posToBeRemoved = -1;

        for (int k = 0; k < tabKeys.length; k++) {
            if (tabKeys[k].equals(platform)) {
                posToBeRemoved = k;
            }
        }
        if (posToBeRemoved == -1) {
            return new String[][] { tabNames, tabKeys, tabIcons };
        }

        // Each array is copied without the removed position, and j is the write index. For
        // example, 11 keys minus one leaves 10.
        String tempNames[] = new String[tabNames.length - 1];
        String tempKeys[] = new String[tabNames.length - 1];
        String tempIcons[] = new String[tabIcons.length - 1];

        int j = 0;

        for (int i = 0; i < tabNames.length; i++) {
            if (i != posToBeRemoved) {
                tempNames[j] = tabNames[i];
                tempKeys[j] = tabKeys[i];
                tempIcons[j] = tabIcons[i];
                j++;
            }
        }


        return new String[][] { tempNames, tempKeys, tempIcons };
    }

    // Drops the Xposed tab when the Xposed installer is not installed
    private String[][] getNormalizeTabsForXposedInstallation(String[] tabNames, String[] tabKeys, String[] tabIcons) {
        // The same removal as above, but it matches the fixed key "xposed", so it still works
        // after the earlier filter has shifted positions.
        if (AppUtils.isPackageInstalled(activityContext, "de.robv.android.xposed.installer")) {
            return new String[][] { tabNames, tabKeys, tabIcons };
        }

        String platform = "xposed";
        int posToBeRemoved = -1;

        for (int k = 0; k < tabKeys.length; k++) {
            if (tabKeys[k].equals(platform)) {
                posToBeRemoved = k;
            }
        }
        if (posToBeRemoved == -1) {
            return new String[][] { tabNames, tabKeys, tabIcons };
        }

        String tempNames[] = new String[tabNames.length - 1];
        String tempKeys[] = new String[tabNames.length - 1];
        String tempIcons[] = new String[tabIcons.length - 1];

        int j = 0;

        for (int i = 0; i < tabNames.length; i++) {
            if (i != posToBeRemoved) {
                tempNames[j] = tabNames[i];
                tempKeys[j] = tabKeys[i];
                tempIcons[j] = tabIcons[i];
                j++;
            }
        }


        return new String[][] { tempNames, tempKeys, tempIcons };
    }

    Context activityContext;
    RearrangeMainAdapter tabAdapter;
    
    /**
     * Looks up a drawable by name in the app package. getIdentifier returns 0 for an unknown name,
     * which fails the resID > 1 test, so unknown names and any exception fall back to the app
     * icon.
     */
    Drawable loadIcon(String icon) {
        try {
           final Resources iRes = getResources();
           int resID = iRes.getIdentifier(icon, "drawable", "torvevan.xtended.settings");
           if (resID > 1) {
             return DrawableHelper2.loadDrawable(iRes, resID, null);
           }
       } catch(Exception e) {
       }
       return CompatHelper.getDrawable2(RearrangeMain.this, R.drawable.torvevan_xtended_icon);
    }

    @Override
    protected void onResume() {
        // The flag is cleared before recreate() so the new instance does not recreate again.
        if (recreateNeeded) {
            recreateNeeded = false;
            recreate();
        }

        View.inflate(this, R.layout.base, null);
        super.onResume();
    }
}
