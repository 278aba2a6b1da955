/*
 * Quick-settings tile showing and switching Do Not Disturb, with two back ends. When a vendor DND
 * settings activity resolves on the device, the state lives in a vendor flag in Settings.System
 * and changes are announced by broadcast. Otherwise it lives in the global zen_mode setting and is
 * also pushed to NotificationManager.setZenMode through reflection. dismissKeyguard reads
 * whichever back end applies and repaints toggle, summary and icon, while one content observer
 * watches both settings between onStart and onStop.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import torvevan.xtended.settings.R;

public class DND extends QsTile {
	
	Context context;
	private ContentObserver zenObserver;

	public DND(Context gravityBox, View view) {
		super(gravityBox, view);

		context = gravityBox;
		zenObserver = new DndObserver(this, new Handler(context.getMainLooper()));

		DndClickListener clickListener = new DndClickListener(this);
		DndLongClickListener longClickListener = new DndLongClickListener(this);

		title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_dnd));
		root.setOnClickListener(clickListener);
		root.setOnLongClickListener(longClickListener);

	}
	

    void setDndEnabled(boolean enabled) {

        // The same resolve check picks the back end here and in dismissKeyguard, so reads and
        // writes use the same setting.
        if (new Intent("com.htc.settings.DND_SETTINGS").resolveActivityInfo(context.getPackageManager(), 0) != null) {
            Settings.System.putInt(context.getContentResolver(),
                    "htc_dnd_feature_enabled", enabled ? 1 : 0);
            Intent intent = new Intent("com.htc.settings.action.dnd.QS_UPDATE");
            context.sendBroadcast(intent);
        } else {
	        NotificationManager notificationManager =
	                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        if (enabled) {
	            // Enabling restores the mode stored in zen_mode_prv, using 2 when that setting is
	            // missing, so the mode turned on is whatever is stored there.
	            int zen_mode = Settings.Global.getInt(context.getContentResolver(),
	                    "zen_mode_prv", 2);
	            Settings.Global.putInt(context.getContentResolver(),
	                    "zen_mode", zen_mode);
	            try {
	                // setZenMode is looked up by reflection with an int, Uri and String signature;
	                // if it is absent or the call fails, the error is swallowed and only the
	                // zen_mode setting has changed.
	                java.lang.reflect.Method method = notificationManager.getClass().getMethod("setZenMode", int.class, Uri.class, String.class);
	                method.invoke(notificationManager, zen_mode, null, "QuickSettingDND");
	            } catch (Throwable e) { }	
	        } else {
	            // Disabling writes 0, which isZenModeActive treats as off.
	            Settings.Global.putInt(context.getContentResolver(),
	                    "zen_mode", 0);
	            try {
	                java.lang.reflect.Method method = notificationManager.getClass().getMethod("setZenMode", int.class, Uri.class, String.class);
	                method.invoke(notificationManager, 0, null, "QuickSettingDND");
	            } catch (Throwable e) { }
	        }
        }
    }

	/**
	 * Zen mode 0 counts as inactive; any other value counts as active.
	 */
	private boolean isZenModeActive(int i) {
		return i != 0;
	}
	
	final void dismissKeyguard() {

        final boolean isActive;

        if (new Intent("com.htc.settings.DND_SETTINGS").resolveActivityInfo(context.getPackageManager(), 0) != null) {
            isActive = Settings.System.getInt(context.getContentResolver(),
                    "htc_dnd_feature_enabled", 0) != 0;
        } else {
            isActive = isZenModeActive(getZenMode());
        }
        
        if (isActive) {
        	toggle.setChecked(true);
        	summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
            icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_dnd_on));
        } else {
        	toggle.setChecked(false);
        	summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
            icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_dnd_off));
        }
        
	}
	
    private int getZenMode() {
        return Settings.Global.getInt(context.getContentResolver(),
                "zen_mode", 0);
    }

	@Override
	public void onStart() {
		// Refreshes first so the tile matches the current setting before any change notification
		// arrives.
		dismissKeyguard();
		// Registered without descendants, so only these exact URIs notify.
		context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("htc_dnd_feature_enabled"), false, zenObserver);
		context.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor("zen_mode"), false, zenObserver);
	}

	@Override
	public void onStop() {
		// One call removes the observer from both URIs it was registered on.
		context.getContentResolver().unregisterContentObserver(zenObserver);
	}
}
