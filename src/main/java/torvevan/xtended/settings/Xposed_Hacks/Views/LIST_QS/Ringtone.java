package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.view.View;

import torvevan.xtended.settings.R;

/**
 * Action-only tile: a tap opens the HTC ringtone picker (RingtoneClick). The toggle, seek bar and
 * summary are hidden.
 */
public class Ringtone extends QsTile {

	Context context;

	public Ringtone(Context context, View root) {

		super(context, root);

		this.context = context;

		RingtoneClick ringtoneClick = new RingtoneClick(this);

		toggle.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
		// There is no state to report.
		summary.setVisibility(View.GONE);

		icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_ringtone_type));

		this.root.setOnClickListener(ringtoneClick);

		title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_ringtone));

	}

}
