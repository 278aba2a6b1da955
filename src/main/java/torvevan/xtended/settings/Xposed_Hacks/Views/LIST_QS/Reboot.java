package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.view.View;

import torvevan.xtended.settings.R;

/**
 * Action-only tile: a tap sends the reboot broadcast (RebootClick), which opens the power menu
 * with its reboot entries. The toggle, seek bar and summary are hidden.
 */
public class Reboot extends QsTile {

	Context context;

	public Reboot(Context context, View root) {

		super(context, root);

		this.context = context;

		RebootClick rebootClick = new RebootClick(this);

		toggle.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
		// There is no state to report.
		summary.setVisibility(View.GONE);

		icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_reboot));

		this.root.setOnClickListener(rebootClick);

		title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_reboot));

	}

}
