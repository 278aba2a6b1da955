/*
 * Handles a tap on one row of the popup menu. onClick looks up the row's action id in
 * menu.actionIds and runs that action, mostly by starting activities, sending broadcasts through
 * menu.activity, or calling its methods by name with XposedHelpers. Any exception thrown by an
 * action is swallowed. Afterwards the popup is dismissed for every action except 0 and 6, and the
 * adapter is told to refresh.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XModuleResources;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import de.robv.android.xposed.XposedHelpers;

import java.io.File;
import java.lang.reflect.Constructor;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

class MenuItemClickListener implements OnClickListener {

	/**
	 * Adapter that supplies the action ids, the host activity and the popup.
	 */
	final SenseMenuAdapter menu;

	/**
	 * Row index into menu.actionIds, fixed when this listener is created.
	 */
	final int position;

	MenuItemClickListener(SenseMenuAdapter menu, int pos) {
		this.menu = menu;
		this.position = pos;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		try {
			// actionIds holds Integer values, which are unboxed for the switch. Ids outside 0..13
			// do nothing.
			switch (menu.actionIds.get(position)) {
				case 0:
					// Toggles the menu lock flag by writing the module's preference XML directly,
					// through a SharedPreferencesImpl built by reflection on that file. commit
					// writes synchronously, and any failure is only logged.
					try {
						File root = new File(
								"/data/data/torvevan.xtended.settings/shared_prefs/Xtended_Settings.xml");
						Class<?> SharedPreferencesImplClass = Class
								.forName("android.app.SharedPreferencesImpl");
						Constructor<?> cons = SharedPreferencesImplClass
								.getDeclaredConstructor(File.class,
										int.class);
						cons.setAccessible(true);
						SharedPreferences p = (SharedPreferences) cons
								.newInstance(root, Context.MODE_WORLD_READABLE);

						p.edit()
								.putBoolean(
										"torvevan_settings_sense_menu_locked",
										!SenseMenuAdapter.isMenuLocked())
								.commit();
					} catch (Throwable t) {
						Log.e("RICHIE PUT PREFS", t.toString());
					}
					break;
				case 1:
					// Both showAddToHome signatures are tried, the two-argument one first, and
					// each failure is ignored, so whichever one the host activity has gets called.
					// If both exist, both run.
					try {
						XposedHelpers.callMethod(menu.activity, "showAddToHome",
								true, true);
					} catch (Throwable t) {
					}

					try {
						XposedHelpers
								.callMethod(menu.activity, "showAddToHome", true);
					} catch (Throwable t) {
					}
					break;
				case 2:
					// Returns to the workspace before the wallpaper chooser opens.
					XposedHelpers.callMethod(menu.activity, "showWorkspace", true);

					// The chooser title is loaded from the module's own resources at
					// XInit.modulePath, and the chooser starts with request code 10.
					String str = XModuleResources.createInstance(
							XInit.modulePath, null).getString(
							R.string.torvevan_sense_menu_wallpaper);
					menu.activity.startActivityForResult(Intent.createChooser(
							new Intent(Intent.ACTION_SET_WALLPAPER), str), 10);
					break;
				case 3:// app manager

					menu.activity.startActivity(new Intent(
							"android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS"));

					break;
				case 4:
					Intent intent = new Intent("com.htc.personalize.ACTION_HOMEPERSONALIZE");
					intent.setComponent(new ComponentName("com.htc.home.personalize",
							"com.htc.home.personalize.main.PersonalizeMainActivity"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					menu.activity.startActivity(intent);
					break;
				case 5:// settings

					intent = new Intent("android.settings.SETTINGS");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					menu.activity.startActivity(intent);

					break;
				case 6:
					QuickActions.applyAppSettings(menu.activity);
					break;
				case 7:
					// The custom app shortcut string stored in the module's prefs is passed
					// unchanged to QuickActions.launchShortcut.
					String app = Prefs.getSettingsXposedPrefs().getString(
							"torvevan_settings_sense_menu_customapp", "");
					QuickActions.launchShortcut(menu.activity, app);
					break;
				case 8:
					menu.activity.sendBroadcast(new Intent("xtended.intent.action.APM"));
					break;
				case 9:
					menu.activity.sendBroadcast(new Intent("xtended.intent.action.APM_REBOOT"));
					break;
				case 10:
					menu.activity.sendBroadcast(new Intent("xtended.intent.action.APM_USERS"));
					break;
				case 11:
					// Cases 11 to 13 each open a screen of the settings package as a new task.
					intent = new Intent(Intent.ACTION_MAIN);
					intent.setComponent(new ComponentName("torvevan.xtended.settings",
							"torvevan.xtended.settings.Main"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					menu.activity.startActivity(intent);
					break;
				case 12:
					intent = new Intent(Intent.ACTION_MAIN);
					intent.setComponent(new ComponentName("torvevan.xtended.settings",
							"torvevan.xtended.settings.Online"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					menu.activity.startActivity(intent);
					break;
				case 13:
					intent = new Intent(Intent.ACTION_MAIN);
					intent.setComponent(new ComponentName("torvevan.xtended.settings",
							"torvevan.xtended.settings.Sound"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					menu.activity.startActivity(intent);
					break;
				default:
					break;
			}
		} catch (Exception ex) {
		}

		// Actions 0 and 6 leave the popup open. The null and isShowing checks let dismiss run only
		// on a popup that is currently showing.
		if (menu.actionIds.get(position) != 6
				&& menu.actionIds.get(position) != 0) {
			if (menu.popup != null && menu.popup.isShowing()) {
				menu.popup.dismiss();
			}
		}

		// Asks the adapter to rebind its rows after every tap, whatever the action did.
		menu.notifyDataSetChanged();
	}
}
