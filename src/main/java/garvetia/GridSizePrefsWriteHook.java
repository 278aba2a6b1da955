/*
 * Before the hooked method runs, writes the grid option last recorded in LauncherHooks.gridOption
 * into the settings app's preferences file under torvevan_settings_sense_grid_size_override.
 */
package garvetia;

import android.content.SharedPreferences;
import android.util.Log;

import de.robv.android.xposed.XC_MethodHook;

import java.io.File;
import java.lang.reflect.Constructor;

final class GridSizePrefsWriteHook extends XC_MethodHook {
    protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        try {
            File prefFile = new File("/data/data/torvevan.xtended.settings/shared_prefs/Xtended_Settings.xml");
            // SharedPreferencesImpl is a hidden framework class, so its (File, int) constructor is
            // reached by reflection and made accessible.
            Constructor<?> prefsConstructor = Class.forName("android.app.SharedPreferencesImpl").getDeclaredConstructor(new Class[]{File.class, Integer.TYPE});
            prefsConstructor.setAccessible(true);
            Object prefs = prefsConstructor.newInstance(new Object[]{prefFile, 1});
            SharedPreferences.Editor editor = ((SharedPreferences)prefs).edit();
            // commit writes synchronously, so the value is on disk before the hooked method
            // continues.
            editor.putInt("torvevan_settings_sense_grid_size_override", LauncherHooks.gridOption).commit();
        }
        catch (Throwable e) {
            Log.e("RICHIE PUT PREFS", e.toString());
        }
    }
}
