/*
 * After the hooked method runs, replaces its result with the music channel preference, which
 * defaults to false.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class MusicChannelEnabledAltHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        param.setResult(Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_system_music_channel", false));
    }
}
