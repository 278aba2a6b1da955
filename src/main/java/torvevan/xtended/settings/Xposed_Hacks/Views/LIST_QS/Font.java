package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.view.View;

import torvevan.xtended.settings.R;

/**
 * Tile with no on/off state: the switch and divider are hidden, so the whole row acts as a single
 * button that opens font settings.
 */
public class Font extends QsTile {

    Context context;

    public Font(Context context, View view) {
        super(context, view);

        this.context = context;

        View.OnClickListener gsl = new FontSettingsClickListener(this);

        toggleSwitch.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        iconView.setImageDrawable(getDrawable(R.drawable.torvevan_settings_statusbar_listqs_font));
        rowView.setOnClickListener(gsl);
        titleView.setText(getString(R.string.torvevan_settings_statusbar_listqs_font));
        summaryView.setText(getString(R.string.torvevan_settings_statusbar_listqs_font_summary));
    }

}
