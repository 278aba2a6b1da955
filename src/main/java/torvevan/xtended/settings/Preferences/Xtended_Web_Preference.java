/*
 * Replaces every child of the bound row with a new WebView that renders the HTML string given at
 * construction. The WebView fills the row's width, has a light grey background, and has 30 dp of
 * padding above and below, for example 90 px at density 3. This is rebuilt on each bind, so no
 * WebView outlives a rebind.
 */
package torvevan.xtended.settings.Preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class Xtended_Web_Preference extends Preference {

    private String html;

    public Xtended_Web_Preference (Context context, String html) {
        super(context);
        this.html = html;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        WebView webView = new WebView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(layoutParams);
        webView.setBackgroundColor(0xfff2f2f2);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        int height_padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getContext().getResources().getDisplayMetrics());
        webView.setPadding(0, height_padding, 0, height_padding);
        ((ViewGroup) view).removeAllViews();
        ((ViewGroup) view).addView(webView);
    }
}
