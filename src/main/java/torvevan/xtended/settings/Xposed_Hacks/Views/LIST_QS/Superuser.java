/*
 * Sets up an action tile for a superuser app: the toggle and seek bar are hidden, the icon of an
 * installed superuser manager is shown when one is found, and taps go to a click handler given
 * this tile and the context.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

public class Superuser extends QsTile {

	Context context;

	@SuppressWarnings("deprecation")
	public Superuser(Context context, View root) {

		super(context, root);

		this.context = context;

		SuperuserClick superuserClick = new SuperuserClick(this, context);

		toggle.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);

		// Use the icon of the first installed superuser app, if any
		icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_superuser) );
		// Packages are tried in a fixed order, each only while the result is still null; if all
		// are null the bundled drawable set just above stays.
		Drawable autoRootIcon = AppUtils.getAppIcon(context, "eu.chainfire.supersu");

		if (autoRootIcon == null) {
			autoRootIcon = AppUtils.getAppIcon(context, "com.koushikdutta.superuser");
		}

		if (autoRootIcon == null) {
			autoRootIcon = AppUtils.getAppIcon(context, "com.noshufou.android.su");
		}

		if (autoRootIcon != null) {
			icon.setImageDrawable(autoRootIcon);
		}

		this.root.setOnClickListener(superuserClick);

		title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_superuser));
		summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_superuser_summary));


	}


}
