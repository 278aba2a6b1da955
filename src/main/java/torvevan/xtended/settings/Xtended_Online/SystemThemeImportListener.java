package torvevan.xtended.settings.Xtended_Online;

import android.content.Context;
import android.content.DialogInterface;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

/**
 * OK on the import prompt: loads the settings file that SystemThemeListener copied out of the
 * theme package, then reports the theme as applied through SystemThemeSuccessListener.
 */
class SystemThemeImportListener implements DialogInterface.OnClickListener {
    final SystemThemeListener owner;

    SystemThemeImportListener(SystemThemeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = owner.owner.owner.owner.context;
        // Same path SystemThemeListener wrote the theme's "Theme.xtended" asset to.
        String file = context.getFilesDir().getPath() + "/Theme.xtsdfsfended";
        AppUtils.restorePreferences(context, Prefs.getSettingsPrefs(context), file);
        new SystemThemeSuccessListener(owner).onClick(dialog, which);
    }
}
