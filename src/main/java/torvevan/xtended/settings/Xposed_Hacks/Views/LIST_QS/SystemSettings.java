/*
 * Sets up an action tile for system settings: the toggle and seek bar are hidden, the icon, title
 * and summary come from this app's resources, and taps go to the click handler built with this
 * tile.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.view.View;

import torvevan.xtended.settings.R;

public class SystemSettings extends QsTile {

	Context context;

	public SystemSettings(Context context, View root) {
		
		super(context, root);

		this.context = context;
		
		SystemSettingsClick systemSettingsClick = new SystemSettingsClick(this);
		
		toggle.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);

		icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_settings) );

		this.root.setOnClickListener(systemSettingsClick);

		title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_settings));
		summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_settings_summary));

	}


}
