/*
 * Quick settings tile for a sound effects switch stored as a preference flag. computeState reads
 * the flag through Prefs. A tap hands the toggle to SoundPrefsTask, which writes the flag,
 * broadcasts the audio effects action and sets the state. Headset plug events and that action
 * reach handleBroadcast, which re-reads the flag. A long press opens the Sound screen of the
 * settings package.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class SoundTile extends BaseTile {

    /**
     * A single static filter, built once and shared by every instance; it matches headset plug
     * events and the broadcast that SoundPrefsTask sends after writing.
     */
    private static final IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
    static {
        filter.addAction("xtended.intent.action.AUDIO_EFFECTS");
    }
    public SoundTile() {
        setLabelRes(R.string.torvevan_settings_statusbar_listqs_xtended_sound);
    }

    @Override
    protected int getStateIconRes(boolean dark) {
        int iconRes;
        iconRes = (dark)
                  ? R.drawable.torvevan_settings_statusbar_listqs_xtended_sound_on
                  : R.drawable.torvevan_settings_statusbar_listqs_xtended_sound_off;

        return iconRes;
    }

    @Override
    protected TileState computeState() {
        // getting current state
        final SharedPreferences soundPrefs
                = Prefs.getSoundXposedPrefs();
        // A missing flag counts as disabled.
        return toState(
                   soundPrefs.getBoolean("torvevan_settings_sound_enabled", false));
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        setState(computeState());
    }

    @Override
    protected int getDefaultIconRes() {
        int iconRes;
        iconRes = R.drawable.torvevan_xtended_sound_light;

        return iconRes;
    }

    /**
     * THREAD_POOL_EXECUTOR runs tasks in parallel instead of on AsyncTask's default serial
     * executor.
     */
    @Override
    protected void performAction() {
        // toggle the sound preference in the background
        new SoundPrefsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected boolean performLongAction() {
        final Intent intentLongClick = new Intent(Intent.ACTION_MAIN);
        intentLongClick.setClassName("torvevan.xtended.settings",
                                     "torvevan.xtended.settings.Sound");
        launchIntent(intentLongClick);
        // Returns true to report the long press as handled.
        return true;
    }

    @Override
    protected IntentFilter getIntentFilter() {
        return filter;
    }
}
