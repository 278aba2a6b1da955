/*
 * Quick settings tile for the sound feature. The switch starts from the saved sound preference,
 * the row tap goes to the sound settings listener, and the switch has its own click listener.
 * onStart registers the receiver for headset plug and the audio effects action, and onStop drops
 * it.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class XSound extends QsTile {
    private BroadcastReceiver receiver;
    Context context;

    public XSound(final Context context, View tileView) {
        super(context, tileView);
        this.context = context;

        SoundSettingsClickListener soundSettingsClickListener = new SoundSettingsClickListener(this);

        seekBar.setVisibility(View.GONE);

        root.setOnClickListener(soundSettingsClickListener);

        title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_xtended_sound));
        summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_xtended_sound_summary));

        // Reads "torvevan_settings_sound_enabled" from the sound preferences, treating a missing
        // key as off; the icon then follows the switch.
        toggle.setChecked(Prefs.getSoundXposedPrefs().getBoolean("torvevan_settings_sound_enabled", false));
        if (toggle.isChecked()) {
            icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_xtended_sound_on));
        } else {
            icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_xtended_sound_off));
        }

        receiver = new SoundStateReceiver(this);
        toggle.setOnClickListener(new SoundToggleClickListener(this, this.context));
    }

    @Override
    public void onStart() {
        // A fresh filter is built on each start; ACTION_HEADSET_PLUG is sticky, so registering
        // delivers the last plug state straight away.
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction("xtended.intent.action.AUDIO_EFFECTS");
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so any
        // Throwable is swallowed.
        try {
            context.unregisterReceiver(receiver);
        } catch (Throwable ignored) {
        }
    }
}
