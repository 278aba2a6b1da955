/*
 * Runs after a theme package installs. The background step does no work and yields null, and
 * onPostExecute on the UI thread maps the owner's download category to an apply dialog. System
 * Themes get a non-cancelable OK/Cancel dialog handled by SystemThemeListener, Animated
 * Backgrounds get an item list handled by ExpandedAppDrawerChoiceListener, and Statusbar Themes
 * get an OK/Cancel dialog handled by StatusBarThemeApplyListener. Any other category shows
 * nothing.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.os.AsyncTask;

import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

class ThemeApplyTask extends AsyncTask<Void, Void, String> {
    final ThemeInstallObserver owner;
    ThemeApplyTask(ThemeInstallObserver owner) { this.owner = owner; }

    @Override
    protected String doInBackground(Void... params) {
        String toReturn = null;
        return toReturn;
    }

    protected void showApplyOptions(String toReturn) {
        try{
            int code;
            // A string switch compares with equals, so a null category throws
            // NullPointerException, which the surrounding catch absorbs and no dialog appears.
            switch(owner.owner.category) {
                case "System Themes":
                    code = 1;
                    break;
                case "Animated Backgrounds":
                    code = 2;
                    break;
                case "Statusbar Themes":
                    code = 3;
                    break;
                default:
                    code = -1;
            }
            // The code value selects the dialog; -1 matches no case, so unknown categories fall
            // out silently.
            switch (code)
            {
                case 1:
                    new AlertDialog.Builder(owner.owner.context)
                            .setTitle(R.string.torvevan_settings_xtended_online_downloads_apply_theme)
                            .setMessage(R.string.torvevan_settings_xtended_online_downloads_apply_theme_msg)
                            .setPositiveButton(android.R.string.ok, new SystemThemeListener(this))
                            .setNegativeButton(android.R.string.cancel, new ThemeTaskDismissListener(this))
                            .setCancelable(false)
                            .show();
                    break;
                case 2:
                    // This list dialog is cancelable, unlike the other two, so it can be closed
                    // without a choice.
                    new AlertDialog.Builder(owner.owner.context)
                            .setTitle(R.string.torvevan_settings_xtended_online_downloads_apply_background)
                            .setItems(R.array.torvevan_settings_xtended_online_downloads_background_apply, new ExpandedAppDrawerChoiceListener(this))
                            .show();
                    break;
                case 3:
                    new AlertDialog.Builder(owner.owner.context)
                            .setTitle(R.string.torvevan_settings_xtended_online_downloads_apply_theme)
                            .setMessage(R.string.torvevan_settings_xtended_online_downloads_apply_theme_msg)
                            .setPositiveButton(android.R.string.ok, new StatusBarThemeApplyListener(this))
                            .setNegativeButton(android.R.string.cancel, new ThemeCancelListener(this))
                            .setCancelable(false)
                            .show();
                    break;
            }
        }catch(Throwable ignored){}
    }

    /**
     * Runs on the UI thread after doInBackground returns, which lets the AlertDialog builders run
     * here.
     */
    @Override
    protected void onPostExecute(String result) { showApplyOptions(result); }
}
