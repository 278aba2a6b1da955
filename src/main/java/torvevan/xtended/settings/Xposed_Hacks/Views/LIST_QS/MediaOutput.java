/*
 * Adds a launcher-style settings row for media output: the switch and divider are hidden, and
 * MediaOutputClickListener, given this tile, handles taps on the row.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.view.View;

import torvevan.xtended.settings.R;

public class MediaOutput extends QsTile {

    Context context;

    public MediaOutput(Context context, View view) {
        super(context, view);

        this.context = context;

        View.OnClickListener gsl = new MediaOutputClickListener(this);

        // Without the toggle and divider the row acts only as a tap target for root.
        toggle.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_media_output));
        root.setOnClickListener(gsl);
        title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_media_output));
        summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_media_output_summary));
    }

}
