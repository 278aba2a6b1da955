/*
 * Adds a settings row that only launches something when tapped: the switch and divider are hidden,
 * and FontSettingsClickListener, given this tile, handles taps on the whole row.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.view.View;

import torvevan.xtended.settings.R;

public class Font extends QsTile {

    Context context;

    public Font(Context context, View view) {
        super(context, view);

        this.context = context;

        View.OnClickListener gsl = new FontSettingsClickListener(this);

        // Hiding the toggle and divider leaves a plain row whose only action is the click on root.
        toggle.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_font));
        root.setOnClickListener(gsl);
        title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_font));
        summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_font_summary));
    }

}
