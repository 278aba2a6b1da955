/*
 * Sets up an action tile for the task manager, with toggle and seek bar hidden, icon and texts
 * loaded from this app's resources, and taps sent to the click handler built with this tile.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.view.View;

import torvevan.xtended.settings.R;

public class TaskManager extends QsTile {


	Context context;

	public TaskManager(Context context, View root) {

		super(context, root);

		this.context = context;
		
		TaskManagerClick taskManagerClick = new TaskManagerClick(this);
		
		toggle.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
		
		icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_taskmanager) );

		this.root.setOnClickListener(taskManagerClick);

		title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_taskmanager));
		summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_taskmanager_summary));

	}


}
