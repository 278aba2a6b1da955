package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.view.View;

import torvevan.xtended.settings.R;

/**
 * Action-only tile: a tap opens HTC's extreme power saver confirmation (PowerSaverExClick). The
 * toggle, seek bar and summary are hidden.
 */
public class PowerSaverEx extends QsTile {

	Context context;

	public PowerSaverEx(Context context, View root) {

		super(context, root);

		this.context = context;

		PowerSaverExClick powerSaverExClick = new PowerSaverExClick(this);

		toggle.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
		// There is no state to report.
		summary.setVisibility(View.GONE);

		icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_powersaverex));

		this.root.setOnClickListener(powerSaverExClick);

		title.setText(getResourceString(R.string.torvevan_settings_qs_psaverex));

	}

}
