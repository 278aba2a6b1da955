/*
 * Shows and toggles Do Not Disturb through one of two backends, chosen on each call by whether an
 * activity resolves for the vendor DND settings action. With that activity, a flag in
 * Settings.System holds the state, and a tap writes it and sends an update broadcast. Without it,
 * the global zen_mode setting is used, and a tap also calls NotificationManager.setZenMode by
 * reflection. Both settings and the update broadcast are watched, and each path recomputes the
 * state.
 */
package garvetia;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import torvevan.xtended.settings.R;

public class DndTile extends BaseTile {
	private static final List observedUris;
	private static final IntentFilter dndFilter;

	public DndTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_dnd);
	}
	
	private boolean isZenModeActive(int dndPrefValue) {
		// zen_mode value 0 counts as off; any other value counts as on.
		return dndPrefValue != 0;
	}

	private int getStateMap(){
		final int value = Settings.Global.getInt(getResolver(), "zen_mode", 0);
		return value;
	}

	@Override
	protected int getStateIconRes(boolean enabled) {
		return enabled ? R.drawable.torvevan_settings_statusbar_listqs_dnd_on
				: R.drawable.torvevan_settings_statusbar_listqs_dnd_off;
	}

	@Override
	protected TileState computeState() {
		final Intent dndIntent = new Intent("com.htc.settings.DND_SETTINGS");
		// No resolvable activity means the platform zen_mode path is used.
		if (dndIntent.resolveActivityInfo(context.getPackageManager(), 0) == null) {
			return toState(isZenModeActive(getStateMap()));
		} else {
			return toState(Settings.System.getInt(context.getContentResolver(), "htc_dnd_feature_enabled", 0) != 0);
		}
	}

	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		setState(computeState());
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_dnd_light;
	}

	@Override
	protected void performAction() {
		// True when the tile is off, meaning this tap turns DND on.
		boolean enabled = (computeState() == TileState.DISABLED);
		final Intent dndIntent = new Intent("com.htc.settings.DND_SETTINGS");
		if (dndIntent.resolveActivityInfo(context.getPackageManager(), 0) != null) {

			// The broadcast after the write uses the action in the tile's own filter, so
			// handleBroadcast recomputes the state.
			Settings.System.putInt(getResolver(), "htc_dnd_feature_enabled", enabled ? 1 : 0);
			Intent intent = new Intent("com.htc.settings.action.dnd.QS_UPDATE");
			context.sendBroadcast(intent);
		
		}else{
			
			NotificationManager noMa = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (enabled) {
				// Turning on restores the mode stored in zen_mode_prv, or 2 when that setting is
				// missing; the settings write and the reflective call use the same value.
				int zenModePrv = Settings.Global.getInt(context.getContentResolver(), "zen_mode_prv", 2);
				Settings.Global.putInt(context.getContentResolver(), "zen_mode", zenModePrv);
				try {
					// The method is looked up by reflection with an (int, Uri, String) signature.
					// If the lookup or the call fails, the Throwable is dropped and only the
					// settings write remains.
					Method mSetZenMode = noMa.getClass().getMethod("setZenMode", int.class, Uri.class, String.class);
					mSetZenMode.invoke(noMa, zenModePrv, null, "QuickSettingDND");
				} catch (Throwable t) {
				}
			} else {
				// Off is always written as 0 on this path.
				Settings.Global.putInt(context.getContentResolver(), "zen_mode" , 0);
				try {
					Method mSetZenMode = noMa.getClass().getMethod("setZenMode", int.class, Uri.class, String.class);
					mSetZenMode.invoke(noMa, 0, null, "QuickSettingDND");
				} catch (Throwable t) {
				}
			}
		}

	}

	@Override
	protected boolean performLongAction() {
		final Intent dndIntent = new Intent("com.htc.settings.DND_SETTINGS");
		// Uses the same resolve check as computeState, so the long press opens the settings screen
		// of the backend in use.
		if (dndIntent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
			Intent intent2 = new Intent("com.htc.settings.DND_SETTINGS");
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launchIntent(intent2);
		}else{
			Intent intent = new Intent("android.settings.ZEN_MODE_SETTINGS");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launchIntent(intent);

		}
		return true;
	}
	

	@Override
	protected List getWatchedUris() {
		return observedUris;
	}

	@Override
	protected IntentFilter getIntentFilter() {
		return dndFilter;
	}

	@Override
	protected void onRefresh() {
		setState(computeState());
	}

	static {
		// Both backends' settings are observed whichever one is in use, so a change to either
		// triggers onRefresh.
		observedUris = new ArrayList();
		observedUris.add(Settings.System.getUriFor("htc_dnd_feature_enabled"));
		observedUris.add(Settings.Global.getUriFor("zen_mode"));
		dndFilter = new IntentFilter("com.htc.settings.action.dnd.QS_UPDATE");
	}
}
