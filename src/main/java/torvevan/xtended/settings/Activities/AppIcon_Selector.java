/*
 * Lists the launcher activities so the user can assign per-app icons, and can offer a dialog of
 * installed icon packs. onCreate builds the screen in code, shows a progress dialog that cannot be
 * cancelled, and starts a thread that runs run(), which calls loadApps. loadApps fills a fresh
 * adapter from the sorted launcher entries, then sends message 0 to the handler made in onCreate.
 * Icon choices live in the app icon preferences; the options menu clears them, saves them to an
 * icons.map file, restores them from that file in the profiles directory, or deletes the file. The
 * static recreatePending flag makes the next onResume recreate the activity once.
 */
package torvevan.xtended.settings.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Main_Tools.AppUtils;

import garvetia.CompatHelper;
import garvetia.ThemeUtils;
import android.support.v7.app.AlertDialog;
import garvetia.ToolbarActivity;

public class AppIcon_Selector extends ToolbarActivity implements Runnable {
    /**
     * Static, so other code can set it without a reference to this activity; onResume reads it,
     * resets it, then recreates.
     */
    public static boolean recreatePending;

    AppListAdapter adapter;
    AlertDialog optionsHolder;

    private MenuItem clearItem;
	ListView listView;
    IconPickerAdapter iconPickerAdapter;
    GridView gridView;
	private MenuItem loadItem;
    Context context;
    Handler handler;
    ProgressDialog progressDialog;
    private MenuItem saveItem;
	private MenuItem deleteItem;

    /**
     * Collects label and package name for each activity that answers a pack intent, then shows the
     * labels as dialog items. str and the package list go to the click listener.
     */
    void showPackPicker(final String str) {
        Intent[] intents = getIconPackIntents();

			ArrayList arrayList = new ArrayList();
			ArrayList arrayList2 = new ArrayList();

			for (Intent intent : intents) {
				List queryIntentActivities = getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
				for (int i = 0; i < queryIntentActivities.size(); i++) {
					ActivityInfo activityInfo = ((ResolveInfo) queryIntentActivities.get(i)).activityInfo;
					// Entries with a null activityInfo are skipped in both lists at once. This
					// keeps the lists index-aligned, so item i of the dialog maps to package i.
					if (activityInfo != null) {
						arrayList.add(activityInfo.loadLabel(getPackageManager()).toString());
						arrayList2.add(activityInfo.packageName);
					}
				}
			}

			// The dialog takes a String array, so the raw label list is copied into one of
			// matching size.
			final String[] strArr = new String[arrayList.size()];
			arrayList.toArray(strArr);

			new AlertDialog.Builder(this.context)
				.setTitle(R.string.torvevan_settings_theming_app_icons_packpick)
				.setItems(strArr, new PackClickListener(this, arrayList2, str))
				.show();
    }

	/**
	 * Each entry is "label:package:activity", for example "Camera:com.a.cam:com.a.cam.Main".
	 * Because the label comes first, the case-insensitive sort orders the list by label, with
	 * package as the tie-breaker.
	 */
	private String[] getLauncherApps() {
        final PackageManager packageManager = getPackageManager();
        final Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        final List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        final String[] array = new String[queryIntentActivities.size()];
        for (int i = 0; i < queryIntentActivities.size(); ++i) {
            final ResolveInfo resolveInfo = queryIntentActivities.get(i);
            array[i] = resolveInfo.loadLabel(packageManager).toString() + ":" + resolveInfo.activityInfo.packageName + ":" + resolveInfo.activityInfo.name;
        }
        Arrays.sort(array, String.CASE_INSENSITIVE_ORDER);
        return array;
    }

	private Intent[] getIconPackIntents() {
        // The Apex theme intent is built but only the GO launcher theme intent is queried
        new Intent("android.intent.action.MAIN").addCategory("com.anddoes.launcher.THEME");
        return new Intent[]{new Intent("com.gau.go.launcherex.theme")};
    }

	private void loadApps() {
        this.adapter = new AppListAdapter(this);
        // The three static caches are cleared together, but only when componentDrawables holds
        // entries. A reload therefore starts from empty caches whenever drawables were cached
        // before.
        if (!torvevan.xtended.settings.Main_Tools.IconPackHelper.componentDrawables.isEmpty()) {
            torvevan.xtended.settings.Main_Tools.IconPackHelper.componentDrawables.clear();
            torvevan.xtended.settings.Main_Tools.IconPackHelper.frontBitmaps.clear();
            torvevan.xtended.settings.Main_Tools.IconPackHelper.backBitmaps.clear();
        }
        for (final String s : this.getLauncherApps()) {
            // The last two colons separate package and activity, so a label may itself contain
            // colons.
            final int actSep = s.lastIndexOf(':');
            // For "My:App:com.a:com.a.Main", actSep is the last colon and pkgSep the one before
            // it. The name becomes "My:App" and the component "com.a/com.a.Main". This relies on
            // package and activity names having no colon.
            final int pkgSep = s.lastIndexOf(':', actSep - 1);
            this.adapter.addApp(s.substring(0, pkgSep), s.substring(pkgSep + 1, actSep) + "/" + s.substring(actSep + 1));
        }
        // Runs on the worker thread started in onCreate; this message is the only sign that the
        // adapter is filled.
        this.handler.sendEmptyMessage(0);
    }

	@Override
	protected void attachBaseContext(final Context context) {
        super.attachBaseContext(context);
        garvetia.ActivityHook.attach(this);
    }

@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // All items are added with id 0, so the selected item is matched by reference to the
        // stored MenuItem fields, not by id. A tap can match only the field it was assigned to.
        if (item == this.clearItem) {
            // commit writes the cleared preferences synchronously, before the recreate and the two
            // broadcasts that follow.
            torvevan.xtended.settings.Prefs.getAppIconPrefs(this.context).edit().clear().commit();
            this.recreate();
                this.context.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
                this.context.sendBroadcast(new Intent("xtended.intent.action.SENSE_FORCE"));
        }
		if (item == this.saveItem) {
			// Backs up the whole app icon preference set under the name icons.map; restore and
			// delete use the same name in the profiles directory.
			torvevan.xtended.settings.Main_Tools.AppUtils.backupPreferences(this.context, torvevan.xtended.settings.Prefs.getAppIconPrefs(this.context), "icons.map");
		}
		if (item == this.loadItem) {
			// After restore, the screen is recreated and the same two broadcasts as for clear are
			// sent, so both paths end in the same state.
			torvevan.xtended.settings.Main_Tools.AppUtils.restorePreferences(this.context, torvevan.xtended.settings.Prefs.getAppIconPrefs(this.context), torvevan.xtended.settings.Main_Tools.AppUtils.getXtendedDir(".profiles") + "icons.map");
			this.recreate();
            this.context.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
            this.context.sendBroadcast(new Intent("xtended.intent.action.SENSE_FORCE"));
		}
		if (item == this.deleteItem) {
			File file = new File(torvevan.xtended.settings.Main_Tools.AppUtils.getXtendedDir(".profiles") + "icons.map");
			file.delete();
		}
        // Always falls through to the superclass, so items handled above also reach the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt each time it is prepared. Load and delete appear only while
        // icons.map exists, so deleting the file removes them the next time the menu opens.
        menu.clear();
        this.clearItem = menu.add(0, 0, 0, R.string.torvevan_settings_theming_app_icons_clear);
        this.saveItem = menu.add(0, 0, 0, R.string.torvevan_settings_theming_app_icons_save);
        if (torvevan.xtended.settings.Main_Tools.AppUtils.fileExists(torvevan.xtended.settings.Main_Tools.AppUtils.getXtendedDir(".profiles") + "icons.map")) {
            loadItem = menu.add(0, 0, 0, R.string.torvevan_settings_theming_app_icons_load);
            deleteItem = menu.add(0, 0, 0, R.string.torvevan_settings_theming_app_icons_delete);
		}
		return super.onPrepareOptionsMenu(menu);
    }

@Override
    public void onCreate(final Bundle savedInstanceState) {
        // Called before super.onCreate and before any content is set, since window features must
        // be requested first.
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        final int applyThemeFor = ThemeUtils.applyThemeFor((Activity) this);
        if (applyThemeFor > 0) {
            this.setTheme(applyThemeFor);
            ThemeUtils.setupWindow(this);
        }
        this.setContentView(R.layout.base);
        this.context = this;
        this.handler = new SelectorHandler(this);
        // Theme colours are read with Integer.MIN_VALUE as the fallback. Each TypedArray is
        // recycled right after its single read.
        final TypedArray obtainStyledAttributes = this.obtainStyledAttributes(new int[] { 16842801 });
        final int color = obtainStyledAttributes.getColor(0, Integer.MIN_VALUE);
        obtainStyledAttributes.recycle();
        final CoordinatorLayout view = new CoordinatorLayout(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(-2, -1));
        view.setFitsSystemWindows(true);
        final RelativeLayout view2 = new RelativeLayout(this);
        view2.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        this.listView = new ListView(this);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(3, 267);
        // The list is anchored against the view with id 546, the bottom bar created below, so the
        // list ends where the bar begins.
        layoutParams.addRule(2, 546);
        this.listView.setLayoutParams(layoutParams);
        this.listView.setFastScrollEnabled(true);
        this.listView.setDrawingCacheEnabled(true);
        this.listView.setSmoothScrollbarEnabled(true);
        this.listView.setScrollingCacheEnabled(true);
        this.listView.setDrawSelectorOnTop(false);
        this.listView.setBackgroundColor(color);
        view2.addView(this.listView);
        // Converts 60 through the display metrics into pixels for the bar height, so the bar keeps
        // the same physical size across screen densities.
        int paddingInDp = (int)TypedValue.applyDimension(1, 60.0f, this.getResources().getDisplayMetrics());
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, paddingInDp);
        layoutParams2.addRule(12);
        layoutParams2.addRule(9);
        layoutParams2.addRule(11);
        final RelativeLayout view3 = new RelativeLayout(this);
        view3.setId(546);
        view3.setGravity(17);
        view3.setLayoutParams(layoutParams2);
        view3.setBackgroundColor(color);
        view2.addView(view3);
        final Button view4 = new Button(this);
        view4.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        view4.setText(R.string.torvevan_settings_theming_app_icons_done);
        final TypedArray obtainStyledAttributes2 = this.obtainStyledAttributes(new int[] { R.attr.colorAccent });
        final int color2 = obtainStyledAttributes2.getColor(0, Integer.MIN_VALUE);
        obtainStyledAttributes2.recycle();
        view4.setTextColor(color2);
        view4.setOnClickListener(new DoneClickListener(this));
        view3.addView(view4);
        view.addView(view2);
        // Replaces the base layout set earlier with the tree built in code.
        this.setContentView(view);
        this.getActionBarCompat().setTitle(R.string.torvevan_settings_theming_app_icons);
        this.getActionBarCompat().setIcon(R.drawable.torvevan_settings_theming_app_icons);
        final TypedArray obtainStyledAttributes3 = this.obtainStyledAttributes(new int[] { 16843284 });
        final Drawable drawable = obtainStyledAttributes3.getDrawable(0);
        obtainStyledAttributes3.recycle();
        this.listView.setDivider(drawable);
        (this.progressDialog = new ProgressDialog(this)).setMessage(this.getResources().getString(R.string.torvevan_settings_please_wait));
        this.progressDialog.setProgressStyle(0);
        // Not cancellable, so the user cannot dismiss it while the worker thread is still filling
        // the adapter.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        (this.gridView = new GridView(this.context)).setLayoutParams(new AbsListView.LayoutParams( -2, -2));
        this.gridView.setDrawingCacheEnabled(true);
        this.gridView.setSmoothScrollbarEnabled(true);
        this.gridView.setScrollingCacheEnabled(true);
        this.gridView.setFastScrollEnabled(true);
        this.gridView.setNumColumns(4);
        this.listView.setCacheColorHint(CompatHelper.getColor2(this, android.R.color.darker_gray));
        this.gridView.setCacheColorHint(CompatHelper.getColor2(this, android.R.color.darker_gray));
        if (Build.VERSION.SDK_INT >= 21) {
            final TypedArray obtainStyledAttributes4 = this.context.obtainStyledAttributes(new int[] { 16842801 });
            final int color3 = obtainStyledAttributes4.getColor(0, Integer.MIN_VALUE);
            obtainStyledAttributes4.recycle();
            final int blackTint = AppUtils.blackTint;
            // The ripple uses the white tint on a dark background colour and the black tint
            // otherwise, over a ColorDrawable of that background.
            final int color4 = AppUtils.isDarkColor(color3) ? AppUtils.whiteTint : blackTint;
            final RippleDrawable background = new RippleDrawable(ColorStateList.valueOf(color4), null, new ColorDrawable(color3));
            this.listView.setSelector(background);
            this.gridView.setSelector(background);
        }
        this.listView.setDrawSelectorOnTop(false);
        this.gridView.setDrawSelectorOnTop(false);
        // Starts the load only after every view and the progress dialog exist, because run()
        // reaches loadApps and the handler.
        new Thread(this).start();
    }

    @Override
    protected void onResume() {
		// Resetting the flag before recreate means a single request causes a single recreate.
		if (recreatePending) {
            recreatePending = false;
			recreate();
        }
		View.inflate(this, R.layout.base, null);
        super.onResume();
    }

	@Override
	public void run() {
        this.loadApps();
    }
}
