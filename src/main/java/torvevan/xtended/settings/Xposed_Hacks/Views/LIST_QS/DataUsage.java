/*
 * Quick-settings tile with a fixed icon, title and summary and no toggle or seek bar; its only
 * behaviour is the click listener built with this tile.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.view.View;

import torvevan.xtended.settings.R;

public class DataUsage extends QsTile {

		Context context;

		public DataUsage(Context gravityBox, View view) {
			super(gravityBox, view);

		    context = gravityBox;
			DataUsageClickListener clickListener = new DataUsageClickListener(this);

			// Both controls are hidden because the tile shows no on/off or level state.
			toggle.setVisibility(View.GONE);
			seekBar.setVisibility(View.GONE);
			
		    icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_data_usage));
			root.setOnClickListener(clickListener);
			
			title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_data_usage));
			summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_data_usage_summary));

		}
}
