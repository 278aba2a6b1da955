/*
 * Activity that shows one fixed help page in a full-screen WebView placed in a CoordinatorLayout,
 * with the theme from ThemeUtils applied before any content is set. onResume recreates the
 * activity once whenever recreatePending is set.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import torvevan.xtended.settings.R;

import garvetia.ThemeUtils;
import garvetia.ToolbarActivity;

public class Help extends ToolbarActivity {
    private boolean recreatePending;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        garvetia.ActivityHook.attach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, so this precedes
        // super.onCreate and every setContentView.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        // A positive value is a theme resource to apply; 0 or less leaves the current theme in
        // place.
        int theme = ThemeUtils.applyThemeFor(this);
        if (theme > 0) {
            setTheme(theme);
            ThemeUtils.setupWindow(this);
        }
        // Replaced by the CoordinatorLayout that is set as content a few lines below.
        setContentView(R.layout.base);
        CoordinatorLayout layout = new CoordinatorLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(-2, -1));
        layout.setFitsSystemWindows(true);
        WebView webview = new WebView(this);
        webview.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        layout.addView(webview);
        setContentView(layout);
        webview.getSettings().setUseWideViewPort(false);
        webview.getSettings().setLoadWithOverviewMode(false);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webview.loadUrl("http://docs.example/xtended/ONLINE/Help/Softkey%20Theming/");
    }

    @Override
    protected void onResume() {
        if (this.recreatePending) {
            // The flag is cleared before recreate() so the recreated activity's onResume does not
            // recreate it again.
            this.recreatePending = false;
            recreate();
        }
        View.inflate(this, R.layout.base, null);
        super.onResume();
    }
}
