/*
 * Shows a list of apps to pick from and returns the chosen entry. In shortcut mode, the shortcut
 * an app creates is returned to the caller. Three boolean intent extras set in onCreate control
 * which activities are queried, whether an extra lockscreen entry is added first, and whether the
 * list is filtered to a fixed package set. As in the icon selector, onCreate builds the layout in
 * code, shows a progress dialog and starts a thread. That thread runs loadApps, which fills a new
 * adapter and sends message 0 to the handler. onActivityResult packs the shortcut intent URI with
 * selectedItem into a "full" extra and finishes.
 */
package torvevan.xtended.settings.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.List;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Main_Tools.AppUtils;

import garvetia.CompatHelper;
import garvetia.ThemeUtils;
import garvetia.ToolbarActivity;

public class App_Picker extends ToolbarActivity implements Runnable {
    public static boolean recreatePending;

	AppPickerAdapter adapter;
	ListView listView;
    ProgressDialog progressDialog;
    Context context;
    /**
     * Chooses the query intent in getQueryIntent: shortcut creators when true, launcher activities
     * when false.
     */
    boolean shortcutMode;
    String selectedItem;
    private boolean htcAppsOnly;
    private Handler handler;
    private boolean htcLockscreen;

/**
 * Builds "label:package:activity" strings and sorts them case-insensitively. Because the label
 * leads each string, the list is ordered by label.
 */
private String[] getApps() {
        final PackageManager packageManager = this.getPackageManager();
        final List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(this.getQueryIntent(), 0);
        final String[] array = new String[queryIntentActivities.size()];
        for (int i = 0; i < queryIntentActivities.size(); ++i) {
            final ResolveInfo resolveInfo = queryIntentActivities.get(i);
            array[i] = resolveInfo.loadLabel(packageManager).toString() + ":" + resolveInfo.activityInfo.packageName + ":" + resolveInfo.activityInfo.name;
        }
        Arrays.sort(array, String.CASE_INSENSITIVE_ORDER);
        return array;
    }

    private Intent getQueryIntent() {
        Intent intent;
        if (this.shortcutMode) {
            intent = new Intent("android.intent.action.CREATE_SHORTCUT");
        }
        else {
            intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
        }
        return intent;
    }

	private void loadApps() {
        this.adapter = new AppPickerAdapter(this);
        String[] entries = this.getApps();
        // The lockscreen entry is added before the sorted apps, so it is always first, with ";" as
        // its value instead of a package and activity.
        if (this.htcLockscreen) {
            adapter.addApp(this.getString(R.string.torvevan_settings_lockscreen_shortcuts_sense), ";");
        }
        for (String entry : entries) {
            // The label may contain colons, so the package and activity fields are taken from the
            // last two colons.
            int second = entry.lastIndexOf(':');
            int first = entry.lastIndexOf(':', second - 1);
            // For "Mail:com.x.mail:com.x.mail.Inbox", info holds "Mail", "com.x.mail" and
            // "com.x.mail.Inbox". The value passed to the adapter is
            // "com.x.mail:com.x.mail.Inbox".
            String[] info = { entry.substring(0, first), entry.substring(first + 1, second), entry.substring(second + 1) };
            String app = info[1] + ":" + info[2];
            if (this.htcAppsOnly) {
                // The filter is a substring test on the package name, so any package containing
                // "com.htc" or "com.android.settings" passes.
                if (info[1].contains("com.htc") || info[1].contains("com.android.settings")) {
                    adapter.addApp(info[0], app);
                }
            } else {
                adapter.addApp(info[0], app);
            }
        }
        if (this.htcAppsOnly) {
            // These three entries are added after the sorted list and outside the filter. Their
            // values are bare package names with no activity part, unlike the other entries.
            adapter.addApp(AppUtils.getAppLabel(this.context, "com.htc.launcher"), "com.htc.launcher");
            adapter.addApp(AppUtils.getAppLabel(this.context, "com.android.systemui"), "com.android.systemui");
            adapter.addApp(AppUtils.getAppLabel(this.context, "com.htc.sense.ime"), "com.htc.sense.ime");
		}
        this.handler.sendEmptyMessage(0);
    }

	@Override
	protected void attachBaseContext(final Context context) {
        super.attachBaseContext(context);
        garvetia.ActivityHook.attach(this);
    }

@Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Any result code other than -1 returns without setting a result and keeps the picker
        // open.
        if (resultCode != -1) {
            return;
        }
        final Intent intent2 = (Intent)intent.getExtras().get("android.intent.extra.shortcut.INTENT");
        final Intent intent3 = new Intent();
        // The result is the shortcut intent as a URI, then "~", then selectedItem. Callers must
        // split on "~" to get both parts.
        intent3.putExtra("full", intent2.toUri(0) + "~" + this.selectedItem);

        // When this activity is hosted inside a parent activity, the result goes to the parent;
        // otherwise it goes to this activity.
        if (this.getParent() == null) {
			this.setResult(-1, intent3);
		}
		else {
			this.getParent().setResult(-1, intent3);
        }
        this.finish();
    }

	@Override
    public void onCreate(final Bundle savedInstanceState) {
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        final int applyThemeFor = ThemeUtils.applyThemeFor((Activity) this);
        if (applyThemeFor > 0) {
            this.setTheme(applyThemeFor);
            ThemeUtils.setupWindow(this);
        }
        this.setContentView(R.layout.base);
        this.context = this;
        this.handler = new PickerLoadHandler(this);
        final Intent intent = this.getIntent();
        // All three flags default to false, so a plain launch lists every launcher activity
        // without filtering or the lockscreen entry.
        this.shortcutMode = intent.getBooleanExtra("shortcut", false);
        this.htcAppsOnly = intent.getBooleanExtra("htc_apps", false);
        this.htcLockscreen = intent.getBooleanExtra("htc_lockscreen", false);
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
        // The list ends above the view with id 546, the cancel bar built below it.
        layoutParams.addRule(2, 546);
        this.listView.setLayoutParams(layoutParams);
        this.listView.setFastScrollEnabled(true);
        this.listView.setVerticalScrollBarEnabled(false);
        this.listView.setDrawSelectorOnTop(false);
        this.listView.setBackgroundColor(color);
        this.listView.setCacheColorHint(CompatHelper.getColor2(this, android.R.color.darker_gray));
        view2.addView(this.listView);
        final RelativeLayout view3 = new RelativeLayout(this);
        // The bar height is 60 converted through the display metrics into pixels, matching the
        // icon selector's bar.
        final int paddingInDp = (int)TypedValue.applyDimension(1, 60.0f, this.getResources().getDisplayMetrics());
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, paddingInDp);
        layoutParams2.addRule(12);
        layoutParams2.addRule(9);
        layoutParams2.addRule(11);
        view3.setId(546);
        view3.setGravity(17);
        view3.setLayoutParams(layoutParams2);
        view3.setBackgroundColor(color);
        view2.addView(view3);
        final Button view4 = new Button(this);
      view4.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        view3.addView(view4);
        view.addView(view2);
        this.setContentView(view);
        this.getActionBarCompat().setTitle(R.string.torvevan_settings_app_picker);
        this.getActionBarCompat().setIcon(R.drawable.torvevan_xtended_icon);
        view4.setText(android.R.string.cancel);
        final TypedArray obtainStyledAttributes2 = this.obtainStyledAttributes(new int[] { R.attr.colorAccent });
        final int color2 = obtainStyledAttributes2.getColor(0, Integer.MIN_VALUE);
        obtainStyledAttributes2.recycle();
        view4.setTextColor(color2);
        // The cancel button is the only control in the bottom bar.
        view4.setOnClickListener(new FinishClickListener(this));
        if (Build.VERSION.SDK_INT >= 21) {
            final TypedArray obtainStyledAttributes3 = this.context.obtainStyledAttributes(new int[] { 16842801 });
            final int color3 = obtainStyledAttributes3.getColor(0, Integer.MIN_VALUE);
            obtainStyledAttributes3.recycle();
            final int blackTint = AppUtils.blackTint;
            final int color4 = AppUtils.isDarkColor(color3) ? AppUtils.whiteTint : blackTint;
            // The ripple uses the white tint when the background colour is dark and the black tint
            // otherwise. It is applied to the list only.
            final RippleDrawable selector = new RippleDrawable(ColorStateList.valueOf(color4), null, new ColorDrawable(color3));
            this.listView.setSelector(selector);
        }
        final TypedArray obtainStyledAttributes4 = this.obtainStyledAttributes(new int[] { 16843284 });
        final Drawable drawable = obtainStyledAttributes4.getDrawable(0);
        obtainStyledAttributes4.recycle();
        this.listView.setDivider(drawable);
        (this.progressDialog = new ProgressDialog(this)).setMessage(this.getResources().getString(R.string.torvevan_settings_please_wait));
        this.progressDialog.setProgressStyle(0);
         this.progressDialog.show();
        // The thread starts after the extras are read, because getQueryIntent and loadApps depend
        // on those flags.
        new Thread(this).start();
    }

    @Override
    protected void onResume() {
        // The flag is static and is cleared before recreate, so a pending request triggers exactly
        // one recreate.
        if (recreatePending) {
            recreatePending = false;
            this.recreate();
        }
		View.inflate(this, R.layout.base, null);
        super.onResume();
    }

	@Override
	public void run() {
        this.loadApps();
    }
}
