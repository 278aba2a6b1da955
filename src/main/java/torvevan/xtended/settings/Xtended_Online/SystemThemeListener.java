/*
 * Handles a theme dialog click in four steps: it records the theme package in the "system_theme"
 * preference, dismisses the dialog, and copies that package's Theme.xtended asset into the app's
 * files directory. It then asks whether to import the system theme, with OK going to
 * SystemThemeImportListener and cancel to ThemeAppliedListener. If the file is absent or a lookup
 * or copy throws, it shows the applied-success dialog instead. Both the package name and the
 * context come from three owners up.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

class SystemThemeListener implements DialogInterface.OnClickListener {
    final ThemeApplyTask owner;

	SystemThemeListener (ThemeApplyTask owner) {
        this.owner = owner;
    }

	@Override
    public void onClick(DialogInterface dialog, int which) {
        String packageName = owner.owner.owner.packageName;
        SharedPreferences settingsPrefs = Prefs.getSettingsPrefs(owner.owner.owner.context);
		String system_theme = settingsPrefs.getString("system_theme", "");
		// The preference holds package names, each followed by "/", so checking for the name plus
		// a slash keeps it from being added twice: "" becomes "a.b/", and a second click leaves it
		// unchanged.
		if (!system_theme.contains(packageName + "/")) {
			system_theme += packageName + "/";
			settingsPrefs.edit().putString("system_theme", system_theme).commit();
		}
		dialog.dismiss();
        try {
            // Copy the theme file out of the theme package's assets
            String file = owner.owner.owner.context.getFilesDir().getPath() + "/Theme.xtsdfsfended";
			InputStream in = owner.owner.owner.context.getPackageManager().getResourcesForApplication(packageName).getAssets().open("Theme.xtended");
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
			// read returns -1 at end of stream, and each pass writes only the len bytes just read,
			// so a short last read writes no stale buffer bytes.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.flush();
			out.close();
			// The import prompt appears only when the copy has left a file behind, and the return
			// skips the plain success dialog below.
			if (AppUtils.fileExists(file)) {
                new AlertDialog.Builder(owner.owner.owner.context)
                    .setTitle(R.string.torvevan_settings_theming_category_system)
                    .setMessage(R.string.torvevan_settings_theming_system_import)
					.setPositiveButton(android.R.string.ok, new SystemThemeImportListener(this))
					.setNegativeButton(android.R.string.cancel, new ThemeAppliedListener(this)).show();

                return;
			}
        } catch (IOException | PackageManager.NameNotFoundException e) {
		}
        // Reached when the file is missing or when the package or asset lookup threw.
        new AlertDialog.Builder(owner.owner.owner.context)
            .setTitle(R.string.torvevan_settings_xtended_online_downloads_success)
            .setMessage(R.string.torvevan_settings_xtended_online_downloads_systheme_applied)
			.setNeutralButton(android.R.string.ok, new ThemeApplyDismissListener(this)).show();
	}
}
