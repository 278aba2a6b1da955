/*
 * Handles clicks on one menu row, with its group and child position fixed when the listener is
 * created. Shortcut rows start an activity in a new task from the adapter's context. Reboot rows
 * send a custom broadcast and then show a toast. Exceptions in either group are caught and
 * dropped.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import torvevan.xtended.settings.R;

class MenuClickListener implements View.OnClickListener {

	// Variables
	final MenuAdapter adapter;
	final int group;
	final int child;

	// Constructor
	MenuClickListener(MenuAdapter adapter, int group, int child) {
		this.adapter = adapter;
		this.group = group;
		this.child = child;
	}

	// On click
	@Override
	public void onClick(View view) {
		Intent intent;

		// OnClick events
		switch (group) {
		case 0:
			// Shortcuts
			try {
				// The cases follow the shortcut order built in the MenuAdapter constructor.
				switch (child) {
				case 0:
					// Settings
					intent = new Intent(Settings.ACTION_SETTINGS);
					// NEW_TASK lets the start succeed even when the context is not an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					adapter.context.startActivity(intent);
					break;
				case 1:
					// Online or Main
					String adapterContextName = adapter.context.getClass().getSimpleName();
					intent = new Intent(Intent.ACTION_MAIN);
					// Makes the same Main test as MenuAdapter, so the click opens the screen the
					// row's label names.
					if (adapterContextName.equals("Main"))
					{ intent.setComponent(new ComponentName("torvevan.xtended.settings", "torvevan.xtended.settings.Online")); }
					else
					{ intent.setComponent(new ComponentName("torvevan.xtended.settings", "torvevan.xtended.settings.Main")); }
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					adapter.context.startActivity(intent);
					break;
				case 2:
					// Sound
					intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("torvevan.xtended.settings", "torvevan.xtended.settings.Sound"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					adapter.context.startActivity(intent);
					break;
				}
			} catch (Exception e) {
			}
			break;
		case 1:
			// Reboot
			try {
				switch (child) {
				case 0:
					// Reboot
					intent = new Intent("xtended.intent.action.REBOOT");
					adapter.context.sendBroadcast(intent);
					break;
				case 1:
					// Hot reboot
					intent = new Intent("xtended.intent.action.REBOOT_HOT");
					adapter.context.sendBroadcast(intent);
					break;
				case 2:
					// Recovery
					intent = new Intent("xtended.intent.action.REBOOT_RECOVERY");
					adapter.context.sendBroadcast(intent);
					break;
				case 3:
					// Bootloader
					intent = new Intent("xtended.intent.action.REBOOT_BOOTLOADER");
					adapter.context.sendBroadcast(intent);
					break;
				}
				// Shown once the broadcast has been sent; if sendBroadcast throws, the toast is
				// skipped.
				Toast.makeText(adapter.context, R.string.torvevan_settings_slidemenu_reboot_sent, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
			break;
		}

	}

}
