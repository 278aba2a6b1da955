/*
 * Quick settings tile that switches the ringer between vibrate and normal. Its state is enabled
 * only while the ringer mode is vibrate, and ringer-mode or vibrate-setting broadcasts re-read it.
 * A tap sets normal when enabled and vibrate otherwise, trying a reflected setRingerModeInternal
 * before the public setter. A long press opens the system sound settings.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.reflect.Method;

import torvevan.xtended.settings.R;

public class VibrateTile extends BaseTile {

    /**
     * A single static filter, built once and shared by all instances.
     */
    private static final IntentFilter ringerFilter = new IntentFilter();
    static {
        ringerFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        ringerFilter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
    }

    public VibrateTile() {
        setLabelRes(R.string.torvevan_settings_statusbar_listqs_vibration);
    }

    @Override
    protected int getStateIconRes(boolean dark) {
        int iconRes;
        iconRes = (dark)
                  ? R.drawable.torvevan_settings_statusbar_listqs_vibrate_on
                  : R.drawable.torvevan_settings_statusbar_listqs_vibrate_off;

        return iconRes;
    }


    @Override
    protected TileState computeState() {
        final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Silent mode counts as disabled.
        return toState(am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
    }

    @Override
    protected IntentFilter getIntentFilter() {
        return ringerFilter;
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        setState(computeState());
    }

    @Override
    protected int getDefaultIconRes() {
        int iconRes;
        iconRes = R.drawable.torvevan_xtended_vibrate_light;

        return iconRes;
    }

    @Override
    protected void performAction() {
        final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // For example, from vibrate a tap sets normal; from normal or silent it sets vibrate.
        int mode = computeState() == TileState.ENABLED
                ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_VIBRATE;

        // Any failure to look up or invoke the method, including its absence, falls back to
        // setRingerMode.
        try {
            Method setRingerModeInternal
                    = am.getClass().getMethod("setRingerModeInternal", int.class);
            setRingerModeInternal.invoke(am, mode);
        } catch (Throwable t) {
            // fall back to the public setter
            am.setRingerMode(mode);
        }
    }

    @Override
    protected boolean performLongAction() {
        final Intent sound = new Intent("android.settings.SOUND_SETTINGS");
        sound.addCategory(Intent.CATEGORY_DEFAULT);
        launchIntent(sound);
        return true;
    }
}
