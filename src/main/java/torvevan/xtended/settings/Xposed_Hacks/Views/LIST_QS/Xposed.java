/*
 * Launcher tile with a fixed icon, title and summary, and a tap on the row handled by
 * XposedInstallerClickListener.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.view.View;

import torvevan.xtended.settings.R;

public class Xposed extends QsTile {
    Context context;

    public Xposed(final Context context, View tileView) {
        super(context, tileView);
        this.context = context;

        XposedInstallerClickListener xposedInstallerClickListener = new XposedInstallerClickListener(this);

        // The tile acts only as a button, so both the switch and the slider are hidden and the
        // whole row takes the tap.
        toggle.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);

        icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_xposed));

        root.setOnClickListener(xposedInstallerClickListener);

        title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_xposed));
        summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_xposed_summary));
    }
}
