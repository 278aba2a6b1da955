/*
 * Overrides the hooked method's result after it runs with the music channel preference, false when
 * unset.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class MusicChannelEnabledHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) {

        param.setResult(Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_system_music_channel", false));
    }
}
