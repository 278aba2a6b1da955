/*
 * Builds a screen where the user reorders and checks or unchecks a fixed set of menu entries, each
 * identified by a short string id. onCreate builds the layout in code: a drag-sort list above a
 * bottom bar holding OK and Cancel buttons, with the drag controller, adapter and click or drop
 * listeners wired together. It then takes three parallel arrays (labels, ids, icon names) and
 * prunes entries whose package, binary or extra user is missing. It reads the saved order and
 * selection from two preference strings and feeds the adapter in saved order. The static
 * needRecreate flag makes onResume rebuild the activity once when it is set.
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
import android.os.UserManager;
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

public class RearrangeAPM extends ToolbarActivity {

    /**
     * Holds the rows built in onCreate; the save, cancel and drop listeners all receive this
     * activity, so they reach the rows through it.
     */
    ApmListAdapter adapter;
    Context context;
    /**
     * Static, so it is shared by every instance; onResume checks it and clears it before
     * recreating.
     */
    public static boolean needRecreate;

    /**
     * Resolves a drawable by name in this package. A few names are first swapped for the icon of a
     * matching installed app. Any lookup failure or exception falls back to the app's own icon, so
     * the result is never a missing-resource error.
     */
    Drawable loadIcon(String iconName){
        int iconResId;
        Drawable icon;
        try {
            Resources res = getResources();
            iconResId = res.getIdentifier(iconName, "drawable", "torvevan.xtended.settings");
            // getIdentifier returns 0 when no drawable has that name, so an unknown name skips to
            // the default icon at the end.
            if (iconResId > 1) {
                // Little hack: If the apps are installed, they will be used as the icon
                if(iconName.equals("torvevan_settings_statusbar_listqs_superuser")){
                    icon = AppUtils.getAppIcon(this, "eu.chainfire.supersu");
                    if(icon == null)
                        icon = AppUtils.getAppIcon(this, "com.koushikdutta.superuser");
                    if(icon == null)
                        icon = AppUtils.getAppIcon(this, "com.noshufou.android.su");
                    if(icon != null)
                        return icon;
                }
                if(iconName.equals("torvevan_apm_powersaver")){
                    icon = AppUtils.getAppIcon(this, "com.htc.htcpowermanager");
                    if(icon != null)
                        return icon;
                }
                if(iconName.equals("torvevan_apm_powersaverex")){
                    icon = AppUtils.getAppIcon(this, "com.htc.powersavinglauncher");
                    if(icon != null)
                        return icon;
                }
                // Reached for every known name whose app-icon override did not apply or returned
                // null.
                return DrawableHelper2.loadDrawable(res, iconResId, null);
            }

        }
        catch (Exception ex) {}

        return CompatHelper.getDrawable2(this, R.drawable.torvevan_xtended_icon);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs after super.attachBaseContext so the hook sees a fully attached base context.
        ActivityHook.attach(this);
    }

    @SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, hence before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Only a positive theme id is applied; otherwise the theme from the manifest stays.
        int appliedTheme = ThemeUtils.applyThemeFor(this);
        if (appliedTheme > 0) {
            setTheme(appliedTheme);
            ThemeUtils.setupWindow(this);
        }
        // This base layout is replaced further down by the coordinator layout built in code.
        setContentView(R.layout.base);

        int margin;

        context = this;

        getSupportActionBar().setIcon(R.drawable.torvevan_settings_statusbar_rearrange);
        getSupportActionBar().setTitle(R.string.torvevan_settings_statusbar_rearrange);

        CoordinatorLayout coordinatorLayout = new CoordinatorLayout(this);
        coordinatorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coordinatorLayout.setFitsSystemWindows(true);

        RelativeLayout layoutList = new RelativeLayout(this);
        layoutList.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Drag-sort listview
        TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        // Falls back to Integer.MIN_VALUE if the theme lacks colorBackground; the same value
        // colors the list and the button bar so they match.
        int backgroundColor = a.getColor(0, Integer.MIN_VALUE);
        a.recycle();
        final DragSortListView listView = new DragSortListView(this, null);
        // Fixed view id for the button bar. The list's ABOVE rule refers to it, so the bar must
        // carry this id (set further down) for the list to stop above it.
        final int BUTTONS_ID = 546;
        RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        listViewParams.addRule(RelativeLayout.ABOVE, BUTTONS_ID);
        listView.setLayoutParams(listViewParams);

        // The controller both draws the floating row and handles touches. Only touches on the view
        // with the drag-handle id start a drag.
        final DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.torvevan_rearrange_drag_button);
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setBackgroundColor(backgroundColor);
        listView.setCacheColorHint(CompatHelper.getColor2(this, android.R.color.darker_gray));
        layoutList.addView(listView);

        // Bottom bar containing buttons
        RelativeLayout layoutButtons = new RelativeLayout(this);
        // Converts 60dp to pixels for the bar height; at a density of 2.0 that is 120 px.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, margin);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutButtons.setId(BUTTONS_ID);
        layoutButtons.setGravity(Gravity.CENTER);
        layoutButtons.setLayoutParams(params);
        layoutButtons.setBackgroundColor(backgroundColor);
        layoutList.addView(layoutButtons);

        // This will make the OK button to the left of centre, and the cancel button to the right of centre
        final View divider = new View(this);
        // A zero-width view centred in the bar; OK is laid out left of it and Cancel right of it,
        // so each button takes half the bar.
        final int DIVIDER_ID = 35453;
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        divider.setId(DIVIDER_ID);
        divider.setLayoutParams(dividerParams);
        layoutButtons.addView(divider);

        final Button ok = new Button(this);
        RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        okParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        okParams.addRule(RelativeLayout.LEFT_OF, DIVIDER_ID);
        ok.setLayoutParams(okParams);
        layoutButtons.addView(ok);

        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelParams.addRule(RelativeLayout.RIGHT_OF, DIVIDER_ID);
        final Button cancel = new Button(this);
        cancel.setLayoutParams(cancelParams);
        layoutButtons.addView(cancel);

        coordinatorLayout.addView(layoutList);
        // Replaces the earlier base layout with the tree built above.
        setContentView(coordinatorLayout);
        ok.setText(android.R.string.ok);

        adapter = new ApmListAdapter(this);
        cancel.setText(android.R.string.cancel);
        // Reads the app's accent attribute so both buttons share the theme accent;
        // Integer.MIN_VALUE is used if it is absent.
        TypedArray b = obtainStyledAttributes(new int[] {R.attr.colorAccent});
        int accent = b.getColor(0, Integer.MIN_VALUE);
        b.recycle();

        ok.setTextColor(accent);
        cancel.setTextColor(accent);

        cancel.setOnClickListener(new ApmCancelListener(this));

        ok.setOnClickListener(new ApmSaveListener(this));

        // Start with values from resources
        String[] items;
        String[] idents;
        String[] icons;

        // Labels come from resources and are paired by index with idents and icons, so the array
        // must list the 14 entries in the same order as the two arrays below.
        items = getResources().getStringArray(R.array.torvevan_settings_misc_apm_items);

        idents = new String[] {"power", "restart", "kidmode", "airplane", "users", "bugreport", "data",
                "flashlight", "screenshot", "psaver", "pwrsaverex", "superuser", "record", "sound"};

        icons = new String[] {"torvevan_xtended_power_off", "torvevan_xtended_reboot",
                "torvevan_apm_kidmode", "torvevan_xtended_airplane_on",
                "torvevan_apm_users", "torvevan_settings_bug_reports",
                "torvevan_xtended_mobile_on", "torvevan_xtended_flashlight_on",
                "torvevan_apm_screenshot", "torvevan_xtended_powersaver_on", "torvevan_xtended_powersaverex",
                "torvevan_settings_statusbar_listqs_superuser", "torvevan_apm_screenrecord", "torvevan_apm_ring"};

        String[] itemsShort;
        String[] identsShort;
        String[] iconsShort;
        int removeIndex;

        // Flat versions
        if(Build.VERSION.SDK_INT >= 23)
            icons = new String[] {"torvevan_xtended_power_off_flat", "torvevan_xtended_reboot_flat",
                    "torvevan_apm_kidmode_flat", "torvevan_xtended_airplane_on_flat",
                    "torvevan_apm_users_flat", "torvevan_settings_bug_reports_flat",
                    "torvevan_xtended_mobile_on_flat", "torvevan_xtended_flashlight_on_flat",
                    "torvevan_apm_screenshot_flat", "torvevan_xtended_powersaver_on_flat", "torvevan_xtended_powersaver_extreme_flat",
                    "torvevan_settings_statusbar_listqs_superuser_flat", "torvevan_apm_screenrecord_flat", "torvevan_apm_ring_flat"};

        // Some elements of the APM are not shown if the device does not have their support,
        // reflect those changes from here too
        if(!AppUtils.isPackageInstalled(context, "com.htc.flashlight")) {
            // Each pruning block finds the index of one id and rebuilds the three arrays without
            // it. For example, removing "flashlight" at index 7 leaves 13 entries, so "psaver"
            // moves from index 9 to 8.
            removeIndex = -1;
            for(int i = 0; i < idents.length; i++){
                if(idents[i].equals("flashlight")){
                    removeIndex = i;
                }
            }
            // Unused element found, drop it
            if(removeIndex != -1) {
                itemsShort = new String[idents.length - 1];
                identsShort = new String[idents.length - 1];
                iconsShort = new String[icons.length - 1];
                int j = 0;
                for(int i = 0; i < idents.length; i++){
                    if (i != removeIndex){
                        identsShort[j] = idents[i];
                        itemsShort[j] = items[i];
                        iconsShort[j] = icons[i];
                        j++;
                    }
                }
                // Only icons is reassigned here; ids and labels continue in identsShort and
                // itemsShort, which the next block reads.
                icons = iconsShort;
            }
            else{
                identsShort = idents;
                itemsShort= items;
            }
        }
        else{
            identsShort = idents;
            itemsShort= items;
        }

        // This block reads from identsShort and itemsShort and writes back into idents and items.
        // Every block after it uses idents, items and icons directly.
        if(!AppUtils.isPackageInstalled(context, "com.htc.htcpowermanager")){
            removeIndex = -1;
            for(int i = 0; i < identsShort.length; i++){
                if(identsShort[i].equals("psaver")){
                    removeIndex = i;
                }
            }
            // Unused element found, drop it
            if(removeIndex != -1) {
                // The else branches below assign plain references to the same arrays, so after
                // this block idents and items always hold the current list whichever path ran.
                idents = new String[identsShort.length - 1];
                items = new String[identsShort.length - 1];
                iconsShort = new String[icons.length - 1];
                int j = 0;
                for(int i = 0; i < identsShort.length; i++){
                    if (i != removeIndex){
                        idents[j] = identsShort[i];
                        items[j] = itemsShort[i];
                        iconsShort[j] = icons[i];
                        j++;
                    }
                }
                icons = iconsShort;
            }
            else{
                idents = identsShort;
                items = itemsShort;
            }
        }
        else{
            idents = identsShort;
            items = itemsShort;
        }

        // The superuser entry stays only if at least one of the three superuser packages is
        // installed.
        if(!(AppUtils.isPackageInstalled(context, "eu.chainfire.supersu") ||
                AppUtils.isPackageInstalled(context, "com.koushikdutta.superuser") || AppUtils.isPackageInstalled(context, "com.noshufou.android.su"))) {
            removeIndex = -1;
            for (int i = 0; i < idents.length; i++) {
                if (idents[i].equals("superuser")) {
                    removeIndex = i;
                }
            }
            // Unused element found, drop it
            if (removeIndex != -1) {
                identsShort = new String[idents.length - 1];
                itemsShort = new String[idents.length - 1];
                iconsShort = new String[icons.length - 1];
                int j = 0;
                for (int i = 0; i < idents.length; i++) {
                    if (i != removeIndex) {
                        identsShort[j] = idents[i];
                        itemsShort[j] = items[i];
                        iconsShort[j] = icons[i];
                        j++;
                    }
                }
                icons = iconsShort;
                idents = identsShort;
                items = itemsShort;
            }
        }

        if(!AppUtils.isPackageInstalled(context, "com.htc.powersavinglauncher")) {
            removeIndex = -1;
            for(int i = 0; i < idents.length; i++){
                if(idents[i].equals("pwrsaverex")){
                    removeIndex = i;
                }
            }
            // Unused element found, drop it
            if(removeIndex != -1) {
                identsShort = new String[idents.length - 1];
                itemsShort = new String[idents.length - 1];
                iconsShort = new String[icons.length - 1];
                int j = 0;
                for(int i = 0; i < idents.length; i++){
                    if (i != removeIndex){
                        identsShort[j] = idents[i];
                        itemsShort[j] = items[i];
                        iconsShort[j] = icons[i];
                        j++;
                    }
                }
                icons = iconsShort;
                idents = identsShort;
                items = itemsShort;
            }
        }

        // Also remove the record element if the device does not have the screenrecord binary
        if(!AppUtils.fileExists("/system/bin/screenrecord")) {
            removeIndex = -1;
            for(int i = 0; i < idents.length; i++){
                if(idents[i].equals("record")){
                    removeIndex = i;
                }
            }
            // Unused element found, drop it
            if(removeIndex != -1) {
                identsShort = new String[idents.length - 1];
                itemsShort = new String[idents.length - 1];
                iconsShort = new String[icons.length - 1];
                int j = 0;
                for(int i = 0; i < idents.length; i++){
                    if (i != removeIndex){
                        identsShort[j] = idents[i];
                        itemsShort[j] = items[i];
                        iconsShort[j] = icons[i];
                        j++;
                    }
                }
                icons = iconsShort;
                idents = identsShort;
                items = itemsShort;
            }
        }

        // Defaults to 1, so if UserManager cannot be reached or throws, the users entry is
        // removed.
        int userCount = 1;
        try{
            UserManager um = (UserManager) context.getSystemService(USER_SERVICE);
            userCount = um.getUserCount();
        }
        catch (Throwable e){}

        // If the user only has one user (owner), don't show the user option
        if(userCount <= 1) {
            removeIndex = -1;
            for(int i = 0; i < idents.length; i++){
                if(idents[i].equals("users")){
                    removeIndex = i;
                }
            }
            // Unused element found, drop it
            if(removeIndex != -1) {
                identsShort = new String[idents.length - 1];
                itemsShort = new String[idents.length - 1];
                iconsShort = new String[icons.length - 1];
                int j = 0;
                for(int i = 0; i < idents.length; i++){
                    if (i != removeIndex){
                        identsShort[j] = idents[i];
                        itemsShort[j] = items[i];
                        iconsShort[j] = icons[i];
                        j++;
                    }
                }
                icons = iconsShort;
                idents = identsShort;
                items = itemsShort;
            }
        }

        // Two stored strings: the first holds the checked ids and the second the full order. Both
        // are semicolon-separated ids.
        String selectedIdentifiers = Prefs.getSettingsPrefs(context).getString("torvevan_settings_misc_apm_items", "");
        String values = Prefs.getSettingsPrefs(context).getString("torvevan_settings_misc_apm_items_all", "");

        // If unset, make it the complete list
        if(values.equals("")) {
            values = idents[0];
            for(int i = 1; i < idents.length; i++){
                String currentIdentifier = idents[i];
                values = values + ";" + currentIdentifier;
            }
            Prefs.getSettingsPrefs(context).edit().putString("torvevan_settings_misc_apm_items_all", values).commit();
            Prefs.getSettingsPrefs(context).edit().putString("torvevan_settings_misc_apm_items", values).commit();
            selectedIdentifiers = values;
        }

        // An empty selection is replaced with the full order, which checks every row.
        if(selectedIdentifiers == null || selectedIdentifiers.equals(""))
            selectedIdentifiers = values;

        // Appends any current id that the stored order lacks, so new entries show up at the end.
        // An id passes only if it is both followed and preceded by ';'. The first and last stored
        // ids therefore get appended again, and the duplicate check below drops those repeats.
        for(String currentIdentifier: idents){
            boolean contains = values.contains(currentIdentifier + ";") && values.contains(";" + currentIdentifier);
            if(!contains) {
                values = values + ";" + currentIdentifier;
            }
        }

        // Values has all elements, parse them into the listviews
        String[] splitValues = values.trim().split(";");
        // Ids already added, separated by spaces; a plain substring test against it skips repeats.
        String alreadyElements = "";
        for(String currentId : splitValues){
            // Prevent duplication of elements in the list
            if(alreadyElements.contains(currentId))
                continue;

            alreadyElements = alreadyElements + " " + currentId;

            // Finds the id's index in the pruned arrays. Stored ids that were pruned for this
            // device give -1 and are not shown.
            int elementOnResources = -1;
            for(int i = 0; i < idents.length; i++){
                if(idents[i].equals(currentId))
                    elementOnResources = i;
            }
            if(elementOnResources != -1){
                // Check whether it is currently selected
                boolean checked = selectedIdentifiers.contains(currentId);
                adapter.addItem(items[elementOnResources], icons[elementOnResources], checked, currentId);
            }
        }

        // Ripple selector tinted to contrast with the background
        if(Build.VERSION.SDK_INT >= 21) {
            a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            backgroundColor = a.getColor(0, Integer.MIN_VALUE);
            a.recycle();
            int rippleColor = AppUtils.blackTint;
            if (AppUtils.isDarkColor(backgroundColor)) {
                rippleColor = AppUtils.whiteTint;
            }

            listView.setSelector(new RippleDrawable(ColorStateList.valueOf(rippleColor), null, new ColorDrawable(backgroundColor)));
        }
        listView.setDrawSelectorOnTop(false);

        // Uses the theme's standard list divider so rows are separated the same way as in other
        // lists.
        b = obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        final Drawable divide = b.getDrawable(0);
        b.recycle();
        listView.setDivider(divide);

        listView.setAdapter(adapter);
        // Dropping a dragged row is handled by a listener given this activity.
        listView.setDropListener(new ApmMoveListener(this));

        // Rows were added after setAdapter, so the list is told to refresh.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        // The flag is cleared before recreate() so the new instance does not recreate again on its
        // own resume.
        if(needRecreate) {
            needRecreate = false;
            recreate();
        }
        // The inflated view is not attached anywhere; only the layout inflation runs.
        View.inflate(this, R.layout.base, null);
        super.onResume();
    }
}
