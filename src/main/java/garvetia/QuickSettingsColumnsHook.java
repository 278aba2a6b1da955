/*
 * Overrides the tile grid's column count after the hooked method runs, but only when custom tiles
 * are enabled. It picks the saved portrait or landscape count from the context's current
 * orientation. It writes that count to whichever of three int fields the hooked view has, then
 * requests a layout so the new count is measured.
 */
package garvetia;

import android.content.Context;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.Main_Tools.AppUtils;

final class QuickSettingsColumnsHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(final MethodHookParam param) {
        // With custom tiles disabled, the fields keep the values the hooked method set.
        if (Prefs.getSettingsXposedPrefs().getBoolean(
                "torvevan_settings_statusbar_tileqs_enable", false) == true) {
            final Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
            // Get default amount of columns
            int columns = Prefs
                    .getSettingsXposedPrefs()
                    .getInt("torvevan_settings_statusbar_tileqs_columns", 3);
            // Defaults are 3 columns in portrait and 4 in landscape.
            int columns_land = Prefs.getSettingsXposedPrefs().getInt(
                    "torvevan_settings_statusbar_tileqs_columns_land", 4);
            // If land change columns
            if (AppUtils.isLandscape(context) == false) {
                // Each field is set in its own try because a hooked view may have any of
                // mNumColumns, mColumns or mCellSize; a missing one is skipped without stopping
                // the others. mCellSize also receives the column count.
                try {
                    XposedHelpers.setIntField(param.thisObject, "mNumColumns",
                            columns);
                } catch (Throwable t) {
                }
                try {
                    XposedHelpers.setIntField(param.thisObject, "mColumns",
                            columns);
                } catch (Throwable t) {
                }
                try {
                    XposedHelpers.setIntField(param.thisObject, "mCellSize",
                            columns);
                } catch (Throwable t) {
                }
            } else {
                // The same three writes, using the landscape count.
                try {
                    XposedHelpers.setIntField(param.thisObject, "mNumColumns",
                            columns_land);
                } catch (Throwable t) {
                }
                try {
                    XposedHelpers.setIntField(param.thisObject, "mColumns",
                            columns_land);
                } catch (Throwable t) {
                }
                try {
                    XposedHelpers.setIntField(param.thisObject, "mCellSize",
                            columns_land);
                } catch (Throwable t) {
                }
            }
            ((View) param.thisObject).requestLayout();
        }
    }
}
