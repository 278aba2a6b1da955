/*
 * Launcher tile with a fixed icon, title and summary, and a tap on the row handled by
 * OnlineClickListener.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.view.View;

import torvevan.xtended.settings.R;

public class XOnline extends QsTile {
    Context context;

    public XOnline(final Context context, View tileView) {
        super(context, tileView);
        this.context = context;

        OnlineClickListener onlineClickListener = new OnlineClickListener(this);

        // The tile acts only as a button, so both the switch and the slider are hidden and the
        // whole row takes the tap.
        toggle.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);

        icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_xtended_online));

        root.setOnClickListener(onlineClickListener);

        title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_xtended_online));
        summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_xtended_online_summary));
    }
}
