/*
 * Launcher tile with a fixed icon, title and summary, and a tap on the row handled by
 * MainClickListener.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.view.View;

import torvevan.xtended.settings.R;

public class Xtended extends QsTile {
    Context context;

    public Xtended(final Context context, View tileView) {
        super(context, tileView);
        this.context = context;

        MainClickListener mainClickListener = new MainClickListener(this);

        // The tile acts only as a button, so both the switch and the slider are hidden and the
        // whole row takes the tap.
        toggle.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);

        icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_icon));

        root.setOnClickListener(mainClickListener);

        title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_xtended));
        summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_xtended_summary));
    }
}
