/*
 * Shows and controls a glove-mode flag kept as an integer in the global settings table under
 * "htc_glove_mode". Taps go to GloveClickListener, given this tile, and setGloveMode writes 1 or
 * 0. While started, a ContentObserver on that key lets the row follow changes made elsewhere.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import torvevan.xtended.settings.R;

public class Glove extends QsTile {

    private View.OnLongClickListener ocl;
    private Context ctx;
    private ContentObserver co;

    public Glove(Context context, View view) {
        super(context, view);

        this.ctx = context;
        // The observer's handler uses the main looper, so its callbacks can touch the views
        // directly.
        this.co = new GloveObserver(this, new Handler(ctx.getMainLooper()));

        View.OnClickListener ocLi = new GloveClickListener(this);

        icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_glove));
        title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_glove));
        root.setOnClickListener(ocLi);
        // ocl is never assigned, so the row has no long-click action
        root.setOnLongClickListener(ocl);
    }

    /**
     * Stores 1 for on and 0 for off; any nonzero value is read back as on.
     */
    void setGloveMode(boolean enabled) {
        Settings.Global.putInt(ctx.getContentResolver(), "htc_glove_mode", enabled ? 1 : 0);
    }

    final void dismissKeyguard() {
        // The default of 0 means a device that has never set the key shows disabled.
        if (Settings.Global.getInt(ctx.getContentResolver(), "htc_glove_mode", 0) != 0) {
            toggle.setChecked(true);
            summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
        } else {
            toggle.setChecked(false);
            summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
        }
    }

    @Override
    public void onStart() {
        // The row is refreshed before the observer is registered, so it shows the current value at
        // once.
        dismissKeyguard();
        // notifyForDescendants is false, so only this exact setting URI is watched.
        ctx.getContentResolver().registerContentObserver(Settings.Global.getUriFor("htc_glove_mode"), false, co);
    }

    @Override
    public void onStop() {
        ctx.getContentResolver().unregisterContentObserver(co);
    }

}
