/*
 * Shows the same drag-to-reorder screen for the three online tabs, keeping its order in the online
 * preferences. onCreate builds the list and the OK/Cancel bar in code and fills parallel title,
 * key and icon arrays. It merges the stored full order and enabled subset (semicolon-separated
 * keys) into one adapter row per key. Save, cancel and drop handling go to listener objects that
 * get this activity.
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

public class RearrangeOnline extends ToolbarActivity {

    /**
     * Static and shared across instances; onResume recreates the activity once when it is set,
     * clearing it first.
     */
    private static boolean recreateNeeded;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityHook.attach(this);
    }

    @SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	@Override
    public void onCreate(Bundle savedInstanceState) {

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        // Only a positive theme id returned by applyThemeFor is applied together with the window
        // setup.
        int windowBg = ThemeUtils.applyThemeFor(this);
        if (windowBg > 0) {
            setTheme(windowBg);
            ThemeUtils.setupWindow(this);
        }

        // The base layout is set before the action bar icon and title; coordinatorLayout replaces
        // it as the content view further down.
        setContentView(R.layout.base);


        final Context mContext = RearrangeOnline.this;
        activityContext = mContext;
        getActionBarCompat().setIcon(R.drawable.torvevan_settings_statusbar_rearrange);
        getActionBarCompat().setTitle(R.string.torvevan_settings_statusbar_rearrange);

        CoordinatorLayout coordinatorLayout = new CoordinatorLayout(this);
        coordinatorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coordinatorLayout.setFitsSystemWindows(true);

        RelativeLayout layoutAppPage = new RelativeLayout(RearrangeOnline.this);
        RelativeLayout.LayoutParams relLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutAppPage.setLayoutParams(relLayout);

        TypedArray ta = obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        final int mainColor = ta.getColor(0, Integer.MIN_VALUE);
        ta.recycle();
        
        DragSortListView drag = new DragSortListView(RearrangeOnline.this, null);
        RelativeLayout.LayoutParams viewConfigLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // 0x0222 is the bottom bar's id set below, so the list always ends just above the 60 dp
        // bar.
        viewConfigLayout.addRule(RelativeLayout.ABOVE, 0x0222);
        drag.setLayoutParams(viewConfigLayout);
        DragSortController mController = new DragSortController(drag);
        // Drags start only from the row view with this id, so the adapter's row layout must
        // contain it.
        mController.setDragHandleId(R.id.torvevan_rearrange_drag_button);
        drag.setFloatViewManager(mController);
        drag.setOnTouchListener(mController);
        drag.setBackgroundColor(mainColor);
        drag.setCacheColorHint(CompatHelper.getColor2(this, android.R.color.darker_gray));
        layoutAppPage.addView(drag);


        RelativeLayout topBar = new RelativeLayout(RearrangeOnline.this);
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


        // The zero-width centred view splits the bar: OK sits left of it and Cancel right of it.
        View mCenterDivider = new View(RearrangeOnline.this);
        RelativeLayout.LayoutParams distanceParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        distanceParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mCenterDivider.setId(35453);
        mCenterDivider.setLayoutParams(distanceParams);
        topBar.addView(mCenterDivider);


        Button mOkButton = new Button(RearrangeOnline.this);
        RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        okParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        okParams.addRule(RelativeLayout.LEFT_OF, mCenterDivider.getId());
        mOkButton.setLayoutParams(okParams);
        topBar.addView(mOkButton);


        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.RIGHT_OF, mCenterDivider.getId());
        Button mCancelButton = new Button(RearrangeOnline.this);
        mCancelButton.setLayoutParams(buttonParams);
        topBar.addView(mCancelButton);

        coordinatorLayout.addView(layoutAppPage);

        RearrangeOnline.this.setContentView(coordinatorLayout);


        mOkButton.setText(android.R.string.ok);
        tabAdapter = new RearrangeOnlineAdapter(RearrangeOnline.this);
        mCancelButton.setText(android.R.string.cancel);

        TypedArray mTypedColorArray = obtainStyledAttributes(new int[] { R.attr.colorAccent });
        int textColorAccent = mTypedColorArray.getColor(0, Integer.MIN_VALUE);
        mTypedColorArray.recycle();
        mOkButton.setTextColor(textColorAccent);
        mCancelButton.setTextColor(textColorAccent);


        mCancelButton.setOnClickListener(new RearrangeOnlineCancelListener(this));
        mOkButton.setOnClickListener(new RearrangeOnlineSaveListener(this));


        // The three arrays line up by index; no package filtering is applied here, unlike the main
        // tab screen.
        String titles[] = {
                getString(R.string.torvevan_settings_xtended_online),
                getString(R.string.torvevan_settings_xtended_online_downloads),
                getString(R.string.torvevan_settings_xtended_online_uploads),
        };

        String keys[] = {
                "online",
                "downloads",
                "uploads"
        };

        String icons[] = {
                "torvevan_apm_power_off",
                "torvevan_apm_reboot_main",
                "torvevan_apm_ring",
        };

        // Reads from the online preference store, not the app store, so this order is kept apart
        // from the main tab order.
        String tabOrder = Prefs.getOnlinePrefs(activityContext).getString("torvevan_settings_online_tabs", "");
        String tabOrderAll = Prefs.getOnlinePrefs(activityContext).getString("torvevan_settings_online_tabs_all", "");
        // On first run the full list becomes "online;downloads;uploads" and is saved as both the
        // full and the enabled list.
        if (tabOrderAll.equals("")) {
            tabOrderAll = keys[0];
            for (int i = 1; i < keys.length; i++) {
                tabOrderAll += ";" + keys[i];
            }
            Prefs.getOnlinePrefs(activityContext).edit().putString("torvevan_settings_online_tabs_all", tabOrderAll).commit();
            Prefs.getOnlinePrefs(activityContext).edit().putString("torvevan_settings_online_tabs", tabOrderAll).commit();
            tabOrder = tabOrderAll;
        }
        if(tabOrder == null || tabOrder.equals("")) {
            tabOrder = tabOrderAll;
        }

        // The last key "uploads" has no ";" after it, so ";uploads" is appended again; later
        // repeats are skipped by the seen check.
        for (String tabOrderSystematicArray1 : keys) {
            if (!tabOrderAll.contains(tabOrderSystematicArray1 + ";") || !tabOrderAll.contains(";" + tabOrderSystematicArray1)) {
                tabOrderAll += ";" + tabOrderSystematicArray1;
            }
        }

        String tabOrderFull[] = tabOrderAll.trim().split(";");

        String seen = "";

        // Rows follow the stored order. Unknown keys get index -1 and are skipped, and a row is
        // ticked when its key appears in the enabled list.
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
                    vChecked = tabOrder.contains(aTabOrderFull);
                    tabAdapter.addRow(titles[index], icons[index], vChecked, aTabOrderFull);
                }
            }
        }

        // API 21 and up only: the ripple is white on a dark background and black on a light one.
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

        drag.setDropListener(new RearrangeOnlineDragListener(this));
        tabAdapter.notifyDataSetChanged();
    }

    Context activityContext;
    RearrangeOnlineAdapter tabAdapter;
    
    /**
     * Resolves a drawable name in the app package; a zero id or an exception returns the app icon.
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
       return CompatHelper.getDrawable2(RearrangeOnline.this, R.drawable.torvevan_xtended_icon);
    }

    @Override
    protected void onResume() {
        // Cleared before recreate() so the recreated instance does not restart again.
        if (recreateNeeded) {
            recreateNeeded = false;
            recreate();
        }

        View.inflate(this, R.layout.base, null);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
