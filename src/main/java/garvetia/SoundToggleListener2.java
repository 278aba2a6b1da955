/*
 * Click handler for the sound tile that reads the torvevan_settings_sound_enabled flag and starts
 * the opposite task on AsyncTask's thread pool: SoundDisableTask when the flag is on,
 * SoundEnableTask when it is off. It changes no views itself; each task receives this listener
 * along with its icon and overlay fields.
 */
package garvetia;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

class SoundToggleListener2 implements View.OnClickListener {

    final QuickTileHook hook;
    final XC_MethodHook.MethodHookParam param;
    final View icon;
    final ImageView over;

    SoundToggleListener2(QuickTileHook hook, XC_MethodHook.MethodHookParam param, View icon, ImageView over) {
        this.hook = hook;
        this.param = param;
        this.icon = icon;
        this.over = over;
    }

    @Override
    public void onClick(View v) {
        if (Prefs.getSoundXposedPrefs().getBoolean("torvevan_settings_sound_enabled", false)) {
            new SoundDisableTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new SoundEnableTask(this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
