package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import torvevan.xtended.settings.R;

/**
 * The screen of the Sound activity: the sound effect settings. They are kept in the Xtended_Sound
 * preferences, which the module reads (SoundEffects, the sound receivers), and every change is
 * announced so the module applies the effects again.
 */
public class SoundFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same file and mode as Prefs.getSoundPrefs, so the module's XSharedPreferences can
        // read what is saved here.
        getPreferenceManager().setSharedPreferencesName("Xtended_Sound");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_WORLD_READABLE);
        addPreferencesFromResource(R.xml.torvevan_settings_sound);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarCompat actionBar = ((ToolbarActivity) getActivity()).getActionBarCompat();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.torvevan_xtended_sound_icon);
            actionBar.setTitle(R.string.torvevan_settings_xtended_sound);
            actionBar.setSubtitle((CharSequence) null);
        }
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        getActivity().sendBroadcast(new Intent("xtended.intent.action.AUDIO_EFFECTS"));
    }
}
