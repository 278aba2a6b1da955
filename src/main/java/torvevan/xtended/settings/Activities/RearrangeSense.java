/*
 * Builds, entirely in code, a screen where the user reorders the menu items and picks which ones
 * to show, using a drag-sortable list above an OK/Cancel bar. The item set starts as three
 * parallel arrays: display strings, short names and icon resource names. The flashlight and users
 * entries are removed from them on devices that fail the matching checks. Order comes from the
 * semicolon-separated preference "torvevan_settings_sense_menu_items_all", and visibility from
 * "torvevan_settings_sense_menu_items". The resulting rows go into a SenseAdapter, and the buttons
 * and drop events go to listener objects that receive this activity.
 */
package torvevan.xtended.settings.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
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

public class RearrangeSense extends ToolbarActivity {

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle bundle) {
        // Window features have to be requested before the content is set, so this comes ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        // A theme is applied, and the window set up, only when the helper returns a positive
        // resource id.
        int themeRes = ThemeUtils.applyThemeFor(this);
        if (themeRes > 0) {
            this.setTheme(themeRes);
            ThemeUtils.setupWindow(this);
        }
        // The base layout is the content while the action bar icon and title are set; the
        // coordinator built below replaces it.
        this.setContentView(R.layout.base);
        context = this;
        this.getSupportActionBar().setIcon(R.drawable.torvevan_settings_statusbar_rearrange);
        this.getSupportActionBar().setTitle(R.string.torvevan_settings_statusbar_rearrange);
        CoordinatorLayout cl = new CoordinatorLayout(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cl.setLayoutParams(lp);
        cl.setFitsSystemWindows(true);
        RelativeLayout mainLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(layoutParams);
        // Reads the theme's background colour, falling back to 0x80000000 when the attribute is
        // missing, and paints both the list and the button bar with it.
        TypedArray ta = this.obtainStyledAttributes(
                new int[]{android.R.attr.colorBackground});
        int bgColor = ta.getColor(0, 0x80000000);
        ta.recycle();
        DragSortListView list = new DragSortListView(this, null);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Keeps the list above the view with id 546, which is the button bar given that id further
        // down; the two numbers must stay equal.
        listParams.addRule(
                RelativeLayout.ABOVE, 546);
        list.setLayoutParams(listParams);
        // The same controller acts as float view manager and touch listener, and drags start only
        // from the row child with id torvevan_rearrange_drag_button.
        DragSortController controller = new DragSortController(list);
        controller.setDragHandleId(R.id.torvevan_rearrange_drag_button);
        list.setFloatViewManager(controller);
        list.setOnTouchListener(controller);
        list.setBackgroundColor(bgColor);
        list.setCacheColorHint(CompatHelper.getColor2(this, android.R.color.darker_gray));
        mainLayout.addView(list);
        RelativeLayout buttonLayout = new RelativeLayout(this);
        // Converts 60 dp to pixels for the bar height; at a density of 2.0 this gives 120 px.
        int buttonLayoutHeight  = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, buttonLayoutHeight);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayout.setId(546);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setBackgroundColor(bgColor);
        mainLayout.addView(buttonLayout);
        // A zero-width spacer centred in the bar splits it: save stretches from the left edge to
        // the spacer and cancel from the spacer to the right edge, so each takes half the width.
        View spacer = new View(this);
        RelativeLayout.LayoutParams spacerLayoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        spacerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Hard-coded ids let the RelativeLayout rules of the two buttons refer to the spacer.
        spacer.setId(35453);
        spacer.setLayoutParams(spacerLayoutParams);
        buttonLayout.addView(spacer);
        Button save = new Button(this);
        RelativeLayout.LayoutParams saveParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        saveParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        saveParams.addRule(RelativeLayout.LEFT_OF, spacer.getId());
        save.setLayoutParams(saveParams);
        buttonLayout.addView(save);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelParams.addRule(RelativeLayout.RIGHT_OF, spacer.getId());
        Button cancel = new Button(this);
        cancel.setLayoutParams(cancelParams);
        buttonLayout.addView(cancel);
        cl.addView(mainLayout);
        this.setContentView(cl);
        save.setText(android.R.string.ok);
        // The adapter is created before the lists are built so rows can be added into it below.
        adapter = new SenseAdapter(this);
        cancel.setText(android.R.string.cancel);
        ta = this.obtainStyledAttributes(
                new int[]{R.attr.colorAccent});
        int colorAccent = ta.getColor(0, 0x80000000);
        ta.recycle();
        save.setTextColor(colorAccent);
        cancel.setTextColor(colorAccent);
        cancel.setOnClickListener(new SenseDoneListener(this));
        save.setOnClickListener(new SenseSaveListener(this));

        // The three arrays are parallel: index i in each describes the same item, so any removal
        // has to drop the same index from all three.
        String[] string_names = new String[14];
        string_names[0] = getString(R.string.torvevan_sense_menu_lock);
        string_names[1] = getString(R.string.torvevan_sense_menu_add_to_home);
        string_names[2] = getString(R.string.torvevan_sense_menu_wallpaper);
        string_names[3] = getString(R.string.torvevan_sense_menu_manage_apps);
        string_names[4] = getString(R.string.torvevan_sense_menu_personalize);
        string_names[5] = getString(R.string.torvevan_sense_menu_settings);
        string_names[6] = getString(R.string.torvevan_sense_menu_flashlight);
        string_names[7] = getString(R.string.torvevan_sense_menu_custom);
        string_names[8] = getString(R.string.torvevan_sense_menu_powermenu);
        string_names[9] = getString(R.string.torvevan_sense_menu_rebootmenu);
        string_names[10] = getString(R.string.torvevan_sense_menu_users);
        string_names[11] = getString(R.string.torvevan_sense_menu_xtended);
        string_names[12] = getString(R.string.torvevan_sense_menu_xtended_online);
        string_names[13] = getString(R.string.torvevan_sense_menu_xtended_sound);
        String[] short_names = new String[14];
        short_names[0] = "lock";
        short_names[1] = "add";
        short_names[2] = "wallpaper";
        short_names[3] = "manage";
        short_names[4] = "personalize";
        short_names[5] = "settings";
        short_names[6] = "flashlight";
        short_names[7] = "custom";
        short_names[8] = "powermenu";
        short_names[9] = "rebootmenu";
        short_names[10] = "users";
        short_names[11] = "xtended";
        short_names[12] = "online";
        short_names[13] = "sound";
        String[] icon_names = new String[14];
        icon_names[0] = "torvevan_apm_power_off";
        icon_names[1] = "torvevan_apm_reboot_main";
        icon_names[2] = "torvevan_apm_kidmode";
        icon_names[3] = "torvevan_apm_airplane_off";
        icon_names[4] = "torvevan_settings_bug_reports";
        icon_names[5] = "torvevan_apm_data_on";
        icon_names[6] = "torvevan_apm_flashlight";
        icon_names[7] = "torvevan_apm_screenshot";
        icon_names[8] = "torvevan_apm_screenrecord";
        icon_names[9] = "torvevan_apm_screenshot";
        icon_names[10] = "torvevan_apm_screenshot";
        icon_names[11] = "torvevan_apm_screenrecord";
        icon_names[12] = "torvevan_apm_screenrecord";
        icon_names[13] = "torvevan_apm_ring";
        // These start as aliases of the full arrays and are replaced with shorter copies only when
        // an item is removed.
        String[] allsymbols = icon_names;
        String[] allnames = short_names;
        String[] allstring = string_names;

        // The flashlight item is kept only when the device reports a camera flash and
        // AppUtils.isHtcDevice returns true. Otherwise every other entry is copied down in order:
        // with flashlight at index 6, the result has 13 entries and "custom" moves from 7 to 6.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) || !AppUtils.isHtcDevice()) {
            int fleshlight_number = -1;
            for (int i = 0; i < short_names.length; i++) {
                if (short_names[i].equals("flashlight")) {
                    fleshlight_number = i;
                }
            }
            if (fleshlight_number != -1) {
                allnames = new String[short_names.length - 1];
                allstring = new String[short_names.length - 1];
                allsymbols = new String[icon_names.length - 1];
                int r = 0;
                for (int i = 0; i < short_names.length; i++) {
                    if (i != fleshlight_number) {
                        allnames[r] = short_names[i];
                        allstring[r] = string_names[i];
                        allsymbols[r] = icon_names[i];
                        r++;
                    }
                }
            }
        }

        // getUserCount needs API 17. On older releases, or if the call throws, the count stays 1
        // and the users item is removed.
        int usercount = 1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
                usercount = userManager.getUserCount();
            }
        } catch (Throwable e) {
            //Do nothing
        }

        // Same removal as for flashlight, applied to the arrays as they now stand, which may
        // already be 13 entries long.
        if (usercount <= 1) {
            int users_number = -1;
            for (int i = 0; i < allnames.length; i++) {
                if (allnames[i].equals("users")) {
                    users_number = i;
                }
            }
            if (users_number != -1) {
                String[] tmp_allnames = new String[allnames.length - 1];
                String[] tmp_allstring = new String[allnames.length - 1];
                String[] tmp_allsymbols = new String[allsymbols.length - 1];
                int r = 0;
                for (int i = 0; i < allnames.length; i++) {
                    if (i != users_number) {
                        tmp_allnames[r] = allnames[i];
                        tmp_allstring[r] = allstring[i];
                        tmp_allsymbols[r] = allsymbols[i];
                        r++;
                    }
                }
                allnames = tmp_allnames;
                allstring = tmp_allstring;
                allsymbols = tmp_allsymbols;
            }
        }

        // "_all" holds the stored order of every item, and the other key holds the items that are
        // shown.
        String used = Prefs.getSettingsPrefs(context).getString("torvevan_settings_sense_menu_items", "");
        String all = Prefs.getSettingsPrefs(context).getString("torvevan_settings_sense_menu_items_all", "");

        // On first run the order is built from the current names, for example
        // "lock;add;wallpaper;…". It is stored under both keys so that every item starts visible.
        if (all.equals("")) {
            all = allnames[0];
            for (int i = 1; i < allnames.length; i++) {
                all = all + ";" + allnames[i];
            }
            Prefs.getSettingsPrefs(context).edit().putString("torvevan_settings_sense_menu_items_all", all).commit();
            Prefs.getSettingsPrefs(context).edit().putString("torvevan_settings_sense_menu_items", all).commit();
            used = all;
        }
        // An empty shown list falls back to the full list, which makes every item visible.
        if (used == null || used.equals("")) {
            used = all;
        }

        // A name is appended unless it appears both followed by and preceded by a semicolon. For
        // "lock;add;wallpaper", "add" passes, while "lock" (no ";lock") and "wallpaper" (no
        // "wallpaper;") are appended again; the duplicates are skipped by the loop below.
        for (String name : allnames) {
            if (!(all.contains(name + ";") && all.contains(";" + name))) {
                all = all + ";" + name;
            }
        }

        // Walks the stored order. A name is skipped when its text already occurs inside the
        // space-separated done string, so the first occurrence decides the position.
        String[] names = all.trim().split(";");
        String done = "";
        for (String name : names) {
            if (done.contains(name)) {
                continue;
            }

            done = done + " " + name;

            // A stored name that no longer matches a current item, such as flashlight after it was
            // removed, leaves symbol_num at -1 and is not added.
            int symbol_num = -1;
            for (int i = 0; i < allnames.length; i++) {
                if (allnames[i].equals(name)) {
                    symbol_num = i;
                    break;
                }
            }

            if (symbol_num != -1) {
                // A row is visible when the shown list contains the name as text.
                boolean visible = used.contains(name);
                adapter.add(allstring[symbol_num], allsymbols[symbol_num], visible, name);
            }
        }

        // On Lollipop and later the row selector is a ripple over the background colour. The
        // ripple uses the white tint on a dark background and the black tint otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final TypedArray styledAttributes = context.obtainStyledAttributes(
                    new int[] { android.R.attr.colorBackground });
            int bgColor2 = styledAttributes.getColor(0, 0x80000000);
            styledAttributes.recycle();

            int tint = AppUtils.blackTint;
            if (AppUtils.isDarkColor(bgColor2)) {
                tint = AppUtils.whiteTint;
            }

            list.setSelector(new RippleDrawable(ColorStateList.valueOf(tint),
                    null, new ColorDrawable(bgColor2)));
        }
        list.setDrawSelectorOnTop(false);
        // The divider is taken from the theme's listDivider attribute.
        ta = this.obtainStyledAttributes(
                new int[] { android.R.attr.listDivider });
        Drawable divider = ta.getDrawable(0);
        ta.recycle();
        list.setDivider(divider);
        list.setAdapter(adapter);
        // Drop events go to SenseMoveListener, which gets this activity and so can reach the
        // adapter field.
        list.setDropListener(new SenseMoveListener(this));
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks the name up as a drawable in this package. Ids of 1 or less (getIdentifier returns 0
     * when nothing matches) and any exception fall through to the app icon.
     */
    Drawable loadIconDrawable(String identifier) {
        try {
            Resources res = getResources();
            int iconId = res.getIdentifier(
                    identifier, "drawable", "torvevan.xtended.settings");
            if (iconId > 1) {
                return DrawableHelper2.loadDrawable(res, iconId, null);
            }
        } catch (Exception e) {
            // Do nothing
        }
        return CompatHelper.getDrawable2(this, R.drawable.torvevan_xtended_icon);
    }

    SenseAdapter adapter;
    Context context;

    /**
     * Static, so any code can flag it for the next resume. It is cleared before recreate() so the
     * recreated activity does not recreate itself again.
     */
    public static boolean needsRecreate = false;

    @Override
    protected void onResume() {
        if (needsRecreate) {
            needsRecreate = false;
            recreate();
        }
        View.inflate(this, R.layout.base, null);
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Attached after super.attachBaseContext so the base context is already in place when the
        // hook runs.
        ActivityHook.attach(this);
    }

}
