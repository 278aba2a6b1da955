/*
 * Activity that hosts one SoundFragment inside a CoordinatorLayout it builds in code, with a
 * FrameLayout of id 1 as the fragment container and a floating add button on top. Theme, window
 * setup, locale and background colour are applied on creation and again on each configuration
 * change through applyTheme. applyTheme reads the static contentFrame, so onCreate must have run
 * first. Back pops the fragment stack before finishing, and a static recreateNeeded flag lets
 * other code request a recreate on the next resume.
 */
package torvevan.xtended.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import java.util.Locale;

import torvevan.xtended.settings.Main_Tools.AppUtils;

import garvetia.ActivityHook;
import garvetia.SoundFragment;
import garvetia.ThemeUtils;
import garvetia.ToolbarActivity;

public class Sound extends ToolbarActivity implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Static, so getFab hands out the button of the most recently created instance.
     */
    static FloatingActionButton fab;
    public static boolean recreateNeeded;
    private static FrameLayout contentFrame;

    private static void setLocale(Context contextFactory) {
        Resources res = contextFactory.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The english_sound preference selects a fixed locale; otherwise the device default is
        // restored, so turning it off takes effect on the next call.
        conf.locale = Prefs.getSoundPrefs(contextFactory).getBoolean("english_sound", false) ? new Locale("")
                : Locale.getDefault();
        res.updateConfiguration(conf, dm);
    }

    private static void applyTheme(ToolbarActivity activity) {
        ThemeUtils.setupWindow(activity);
        TypedArray typedArray = activity.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        // Integer.MIN_VALUE is the fallback when the theme has no colorBackground; the array must
        // be recycled after reading.
        int color = typedArray.getColor(0, Integer.MIN_VALUE);
        typedArray.recycle();
        setLocale(activity);
        contentFrame.setBackgroundColor(color);
    }

    public static FloatingActionButton getFab() {
        return fab;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 reruns the startup checks; every result still reaches the base
        // class.
        if (requestCode == 0)
            AppUtils.runStartupChecks(this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityHook.attach(this);
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStack();
        else
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyTheme(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        int containerThemeRes = ThemeUtils.applyThemeFor(this);
        // A result of 0 or less leaves the current theme in place.
        if (containerThemeRes > 0)
            setTheme(containerThemeRes);
        setContentView(R.layout.base);
        CoordinatorLayout coordinatorLayout = new CoordinatorLayout(this);
        coordinatorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        coordinatorLayout.setFitsSystemWindows(true);
        contentFrame = new FrameLayout(this);
        contentFrame.setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Id 1 is the container the fragment transaction below adds into; the two must match.
        contentFrame.setId(1);
        coordinatorLayout.addView(contentFrame);
        setContentView(coordinatorLayout);
        fab = AppUtils.createAddFab(this);
        coordinatorLayout.addView(fab);
        FragmentManager fragmentManager = getFragmentManager();
        // The tag lookup keeps a recreated activity from stacking a second fragment on the one the
        // manager restored.
        Fragment containerFragment = fragmentManager.findFragmentByTag("xtended_sound");
        if (containerFragment == null) {
            containerFragment = new SoundFragment();
            fragmentManager.beginTransaction().add(1, containerFragment, "xtended_sound").commit();
        }

        fragmentManager.addOnBackStackChangedListener(new SoundBackStackListener(this));
        applyTheme(this);
        AppUtils.runStartupChecks(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        if (recreateNeeded) {
            // The flag is cleared before recreate() so the new instance's onResume does not
            // recreate again.
            recreateNeeded = false;
            recreate();
        }
        View.inflate(this, R.layout.base, null);
        super.onResume();
    }
}
