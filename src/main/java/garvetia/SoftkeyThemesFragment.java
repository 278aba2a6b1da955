/*
 * Lets the user apply, delete or clear softkey themes, each of which is a zip file carrying a
 * preview image. populateThemes rebuilds the screen from the active zip saved in settings and from
 * every zip in the ".softkeys" directory, showing each preview as an image preference keyed by its
 * zip path. A tap opens a dialog and records in mode which dialog it is, so that onClick can read
 * the item index correctly. Each change saves the setting, broadcasts the status bar intent and
 * repopulates.
 */
package garvetia;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_Image_Preference;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Xtended_Online.Xtended_Online_Images;

public class SoftkeyThemesFragment extends PreferenceFragment implements
		DialogInterface.OnClickListener {
	/**
	 * Zip path of the last tapped listed theme; onClick applies or deletes it.
	 */
	private String themePath;
	/**
	 * Preference for the active theme, which onPreferenceTreeClick matches by identity; each
	 * repopulate replaces it.
	 */
	private Xtended_Image_Preference currentPreview;
	/**
	 * 0 while the listed-theme dialog is open, 1 while the current-theme dialog is open.
	 */
	private int mode;
	private MenuItem downloadItem;

	/**
	 * Every zip entry whose name contains "preview" adds one preference, so a zip with several
	 * such entries appears several times.
	 */
	private void populateThemes() {
		Context context = getActivity();
		getPreferenceScreen().removeAll();
		String currentThemePath = Prefs.getSettingsPrefs(context).getString(
				"torvevan_settings_buttons_theme", "");

		// The current section is built only when a path is saved and the file exists; if it fails
		// to read, the exception is swallowed and the listed themes still load.
		if (!(currentThemePath.isEmpty())
				&& AppUtils.fileExists(currentThemePath)) {
			try {
				ZipFile zip = new ZipFile(currentThemePath);
				Enumeration entries = zip.entries();
				PreferenceCategory category = new PreferenceCategory(context);
				category.setTitle(R.string.torvevan_settings_theming_softkeys_category_current_theme);
				getPreferenceScreen().addPreference(category);
				Boolean found = false;

				while (entries.hasMoreElements()) {
					ZipEntry zipEntry = (ZipEntry) entries.nextElement();

					if (!zipEntry.isDirectory()) {
						String name = zipEntry.getName();
						if (name.contains("preview")) {
							BitmapDrawable icon = (BitmapDrawable) Drawable
									.createFromStream(zip.getInputStream(zipEntry),
											name);
							Bitmap image = icon.getBitmap();
							// Scaling to the image's own width and height keeps its dimensions
							// unchanged.
							Bitmap resized = Bitmap.createScaledBitmap(image,
									image.getWidth(), image.getHeight(), false);
							currentPreview = new Xtended_Image_Preference(context,
									true);
							currentPreview.setIcon(new BitmapDrawable(context
									.getResources(), resized));
							currentPreview.setKey(currentThemePath);
							category.addPreference(currentPreview);
							found = true;
						}
					}

				}

				zip.close();

				// Without a preview image the current section is removed again.
				if (!found) {
					getPreferenceScreen().removePreference(category);
				}
			} catch (Exception e) {
			}
		}

		String themesDirectory = AppUtils.getXtendedDir(".softkeys");
		String[] themesArray = (new File(themesDirectory)).list();
		Arrays.sort(themesArray, String.CASE_INSENSITIVE_ORDER);
		PreferenceCategory category = new PreferenceCategory(context);
		category.setTitle(R.string.torvevan_settings_theming_softkeys_category_themes);
		getPreferenceScreen().addPreference(category);
		Boolean found = false;

		for (String fileName : themesArray) {

			// Only .zip names are opened, and a zip that fails to open or decode is skipped while
			// the loop continues.
			if ((fileName.endsWith(".zip"))) {
				try {
					ZipFile zip = new ZipFile(themesDirectory + "/" + fileName);
					Enumeration entries = zip.entries();

					while (entries.hasMoreElements()) {
						ZipEntry zipEntry = (ZipEntry) entries.nextElement();

						if (!zipEntry.isDirectory()) {
							String name = zipEntry.getName();
							if (name.contains("preview")) {
								BitmapDrawable icon = (BitmapDrawable) Drawable
										.createFromStream(
												zip.getInputStream(zipEntry), name);
								Bitmap image = icon.getBitmap();
								Bitmap resized = Bitmap.createScaledBitmap(image,
										image.getWidth(), image.getHeight(), false);
								Xtended_Image_Preference preview = new Xtended_Image_Preference(
										context, true);
								preview.setIcon(new BitmapDrawable(context
										.getResources(), resized));
								// The full zip path becomes the key, which onPreferenceTreeClick
								// later reads into themePath.
								preview.setKey(themesDirectory + "/" + fileName);
								category.addPreference(preview);
								found = true;
							}
						}

					}

					zip.close();
				} catch (Exception e) {
				}
			}
		}

		if (!found) {
			getPreferenceScreen().removePreference(category);
		}
	}

	/**
	 * Dispatches on the mode set when the dialog was shown. In mode 0, item 0 saves themePath as
	 * the active theme and item 1 deletes the zip. In mode 1, item 0 clears the saved theme. Any
	 * other item only dismisses the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (mode) {
		case 0:
			switch (which) {
			case 0:
				Prefs.getSettingsPrefs(this.getActivity())
						.edit()
						.putString("torvevan_settings_buttons_theme",
								themePath).commit();
				getActivity().sendBroadcast(
						new Intent("xtended.intent.action.STATUSBAR"));
				populateThemes();
				break;
			case 1:
				(new File(themePath)).delete();
				populateThemes();
				break;
			}
			break;
		case 1:
			switch (which) {
			case 0:
				Prefs.getSettingsPrefs(this.getActivity())
						.edit()
						.putString("torvevan_settings_buttons_theme",
								"").commit();
				getActivity().sendBroadcast(
						new Intent("xtended.intent.action.STATUSBAR"));
				populateThemes();
			default:
				break;
			}
		}
		dialog.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Activity activity = getActivity();
		super.onCreate(savedInstanceState);

		if (activity != null) {
			this.setHasOptionsMenu(true);
			setPreferenceScreen(getPreferenceManager().createPreferenceScreen(
					activity));
			populateThemes();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item is matched by identity with the one created in onPrepareOptionsMenu; the
		// browser opens filtered to softkey themes in a cleared new task.
		if (item == downloadItem) {
			Intent onlineGetIntent = new Intent(Intent.ACTION_MAIN);
			onlineGetIntent.putExtra("filter", "Softkey Themes");
			onlineGetIntent.setClass(getActivity(),
					Xtended_Online_Images.class);
			onlineGetIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(onlineGetIntent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		Context context = getActivity();
		// The active theme's preview gets the clear option (mode 1); any other keyed preference
		// gets the picker options (mode 0).
		if (preference == currentPreview) {
			mode = 1;
			new AlertDialog.Builder(context)
					.setTitle(R.string.torvevan_settings_theming_app_icons_dialog)
					.setItems(R.array.torvevan_settings_theming_app_icons_dialog,
							this).show();
		} else {
			themePath = preference.getKey();
			mode = 0;
			if (themePath != null) {
				new AlertDialog.Builder(getActivity()).setTitle(
						R.string.torvevan_settings_picker_options).setItems(
						R.array.torvevan_settings_picker_options, this)
						.show();
			}
		}
		// This broadcast and the repopulate run at tap time, before any dialog choice; the later
		// choice relies only on themePath and mode, which survive the repopulate.
		context.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
		populateThemes();
		super.onPreferenceTreeClick(preferenceScreen, preference);
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		// The reference is kept so that onOptionsItemSelected can recognise the download action.
		downloadItem = menu.add(0, 0, 0, "");
		downloadItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		downloadItem.setIcon(R.drawable.torvevan_xtended_download_menu);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		((ToolbarActivity) getActivity()).getSupportActionBar().setIcon(
				R.drawable.torvevan_settings_theming_softkeys);
		((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(
				R.string.torvevan_settings_theming_softkeys);
		((ToolbarActivity) getActivity()).getSupportActionBar().setSubtitle((CharSequence) null);
		// Repopulating on every resume keeps the list in step with the current directory contents.
		populateThemes();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
