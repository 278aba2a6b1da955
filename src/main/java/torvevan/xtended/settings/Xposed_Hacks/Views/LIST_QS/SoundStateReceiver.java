/*
 * On each broadcast it receives, reloads the sound-enabled flag from Prefs.getSoundXposedPrefs and
 * sets the XSound toggle and icon to match. The intent's contents are never read.
 * SoundPrefsWriteTask writes that key and then sends its broadcast.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

class SoundStateReceiver extends BroadcastReceiver {

    //This is the instance of XSound so that data can be accessed
    final XSound sound;

    SoundStateReceiver(XSound snd) {
        sound = snd;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing key reads as false, so the row shows off until a value has been saved.
        sound.toggle.setChecked(Prefs.getSoundXposedPrefs().getBoolean("torvevan_settings_sound_enabled", false));
        if (sound.toggle.isChecked()) {
            sound.icon.setImageDrawable(sound.loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_xtended_sound_on));
        } else {
            sound.icon.setImageDrawable(sound.loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_xtended_sound_off));
        }
    }
}
