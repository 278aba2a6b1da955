/*
 * Replaces a preference row with a WebView that shows a fixed HTML statement, styled to the
 * current theme. onBindView lets the base class bind the row, then linkifyText swaps the row's
 * children for a newly built WebView, so each bind creates a fresh one.
 */
package garvetia;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import torvevan.xtended.settings.Main_Tools.AppUtils;

public class CreditsPreference extends Preference {

    final CreditsFragment fragment;

    public CreditsPreference(CreditsFragment argFragment, Context context) {
        super(context);
        fragment = argFragment;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        linkifyText(view);
    }

    /**
     * The bound view must be a ViewGroup, since its children are removed and the WebView added in
     * their place.
     */
    private void linkifyText(View view) {
        WebView wb = new WebView(getContext());
        wb.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Reads the theme's colorBackground, falling back to Integer.MIN_VALUE when it is unset,
        // and recycles the array right after.
        TypedArray typedArray = getContext().obtainStyledAttributes(new int[]{
                android.R.attr.colorBackground
        });
        int backgroundColor = typedArray.getColor(0, Integer.MIN_VALUE);
        typedArray.recycle();

        // The same colour picks the text colour: white when AppUtils.isDarkColor reports a dark
        // background, black otherwise, so the text stays readable on either theme.
        wb.setBackgroundColor(backgroundColor);
        wb.loadDataWithBaseURL(null, ""
                + "<font color="
                + (AppUtils.isDarkColor(backgroundColor) ? "\"white\""
                : "\"black\"")
                + "><p><b><center>Xtended Settings & Sense Toolbox:</b></center></p><p>I have be made aware yet again that the developer of sense toolbox is" +
                " still on his rampage streak regarding a serious contender of a sense based xposed module. I have runnings with the developer, Brightwater previously on" +
                " the XDA forum. His accusations were found to be false.</p><ul><li>Xtended settings was ready 2-3 days later when xposed for lollipop was released, Toolbox months" +
                "...<li>Xtended Settings was Sense 7 ready weeks even months before Toolbox<li>Toolbox developer will force users to remove Xtended Settings and show accusations due to jealousy" +
                "<li>Which module has the most advanced settings ???</ul><p><b>Think About it!!</b></p><p>I am frankly quite amazed how this moron continues to attempt and believe that he is " +
                "the only one than can make a xposed module. I am, how to put it, pissed off with the some users who insist to accuse, and for that reason i have banned them  from the app." +
                " Why should I spend my spare time and plenty of it a while back to share something that can give users some new toys and options?. </p><p>If you have issues then please email me." +
                " If you are a believer of these acts of jealous, idiotic accusations then uninstall the app and walk away.</p><p><b>Regards Sam</b></p></font>", "text/html", "utf-8", null);
        // Adds 30dp above and below, converted to pixels for the screen density, e.g. 90 px at
        // density 3.0.
        wb.setPadding(0, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getContext().getResources()
                .getDisplayMetrics())), 0, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getContext().getResources().getDisplayMetrics())));
        ((ViewGroup) view).removeAllViews();
        ((ViewGroup) view).addView(wb);
    }

}
