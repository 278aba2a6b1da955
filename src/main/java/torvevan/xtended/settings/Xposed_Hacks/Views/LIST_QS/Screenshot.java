/*
 * Sets up a screenshot tile as an action row: the toggle and seek bar are hidden, and the icon,
 * title and summary come from this app's resources.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.view.View;

import torvevan.xtended.settings.R;

public class Screenshot extends QsTile {


	Context context;

	public Screenshot(Context context, View root) {

		super(context, root);

		this.context = context;
		
		ScreenshotClick screenshotClick = new ScreenshotClick(this);
		ScreenshotLongClick screenshotLongClick = new ScreenshotLongClick(this);

		toggle.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);

		icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_screenshot) );

		// A tap and a long press go to two separate handlers, each built with this tile.
		this.root.setOnClickListener(screenshotClick);
		this.root.setOnLongClickListener(screenshotLongClick);

		title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_screenshot));
		summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_screenshot_summary));

	}


}
