package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

import garvetia.ColorUtils;
import garvetia.DividerView;
import garvetia.SwitchWidget;

/**
 * One row of the list quick settings: icon, title and summary with a seek bar under them, the
 * switch at the end and a divider below the row. The seek bar starts hidden, the switch shown.
 * The views of the row built last are kept in the static fields, where QsTile picks them up, so
 * each tile must be built right after its row.
 */
public class PreferenceView extends LinearLayout {
    static ImageView icon;
    static TextView title;
    static TextView summary;
    static SeekBar seekBar;
    static SwitchWidget toggle;
    static DividerView divider;

    public PreferenceView(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
        setFocusable(true);

        // Same background default as the list container in bar.
        int background = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_listqs_background",
                Build.VERSION.SDK_INT <= 19 ? Color.BLACK : Color.parseColor("#ff404040"));
        boolean darkBackground = AppUtils.isDarkColor(background);

        if (Build.VERSION.SDK_INT >= 21) {
            // A white ripple on a dark background, black on a light one, kept inside the row.
            setBackground(new RippleDrawable(ColorStateList.valueOf(darkBackground ? AppUtils.whiteTint : AppUtils.blackTint),
                    null, new ColorDrawable(Color.WHITE)));
        }

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setMinimumHeight(dp(64));
        content.setPadding(dp(16), dp(8), dp(16), dp(8));
        addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ImageView iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(dp(40), dp(40));
        lpIcon.setMargins(0, 0, dp(16), 0);
        content.addView(iconView, lpIcon);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        content.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView summaryView = new TextView(context);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        summaryView.setSingleLine(true);
        summaryView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(summaryView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        SeekBar bar = new SeekBar(context);
        bar.setVisibility(View.GONE);
        texts.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        SwitchWidget switchWidget = new SwitchWidget(context);
        // Display only: taps go to the row, unless a tile gives the switch its own listener.
        switchWidget.setClickable(false);
        switchWidget.setFocusable(false);
        applyHighlight(context, switchWidget);
        LinearLayout.LayoutParams lpSwitch = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpSwitch.setMargins(dp(8), 0, 0, 0);
        content.addView(switchWidget, lpSwitch);

        DividerView dividerView = new DividerView(context, darkBackground);
        addView(dividerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(1)));

        icon = iconView;
        title = titleView;
        summary = summaryView;
        seekBar = bar;
        toggle = switchWidget;
        divider = dividerView;
    }

    /**
     * A checked switch takes the highlight colour of the list settings screen, or the theme accent
     * when the theme highlight is chosen on Sense 6 or later (below 6 the screen offers only the
     * custom colour).
     */
    private static void applyHighlight(Context context, SwitchWidget s) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        int highlight = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_listqs_highlight_colour", Color.GREEN);
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_listqs_highlight_theme", true)
                && Float.valueOf(AppUtils.getSenseVersion()) >= 6.0f) {
            highlight = ColorUtils.getAccentColor(context);
        }
        int[][] states = new int[][]{ new int[]{ android.R.attr.state_checked }, new int[0] };
        Drawable thumb = s.getThumbDrawable();
        if (thumb != null) {
            thumb.setTintList(new ColorStateList(states, new int[]{ highlight, Color.LTGRAY }));
        }
        Drawable track = s.getTrackDrawable();
        if (track != null) {
            track.setTintList(new ColorStateList(states, new int[]{ highlight, Color.GRAY }));
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
