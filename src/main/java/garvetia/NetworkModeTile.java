package garvetia;

import android.content.Context;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;
import java.util.List;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

/**
 * Switches the preferred network mode between 1 (2G only, shown off) and 0 (3G preferred, shown
 * on), as the list tile does.
 */
public class NetworkModeTile extends BaseTile {
	private static final List observedUris = new ArrayList();
	static {
		observedUris.add(Settings.Global.getUriFor("preferred_network_mode"));
	}

	public NetworkModeTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_networkmode);
	}

	@Override
	protected int getStateIconRes(boolean enabled) {
		return enabled ? R.drawable.torvevan_settings_statusbar_listqs_networkmode_on
				: R.drawable.torvevan_settings_statusbar_listqs_networkmode_off;
	}

	@Override
	protected TileState computeState() {
		// Any value other than 1, or a missing setting, is shown as 3G.
		return toState(Settings.Global.getInt(getResolver(), "preferred_network_mode", 0) != 1);
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_networkmode_light;
	}

	/**
	 * The mode goes to the global setting, the telephony service and the default phone; the last
	 * two have their own catch each, so the phone is still tried when the service fails.
	 */
	@Override
	protected void performAction() {
		int mode = computeState() == TileState.ENABLED ? 1 : 0;
		Settings.Global.putInt(getResolver(), "preferred_network_mode", mode);
		try {
			ITelephony telephony = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
			if (telephony != null) {
				// Hidden method whose form differs between releases, so it is called by reflection.
				XposedHelpers.callMethod(telephony, "setPreferredNetworkType", mode);
			}
		} catch (Throwable t) {
		}
		try {
			Class<?> phoneFactory = XposedHelpers.findClass("com.android.internal.telephony.PhoneFactory", XInit.hostClassLoader);
			XposedHelpers.callStaticMethod(phoneFactory, "makeDefaultPhones", context);
			Object phone = XposedHelpers.callStaticMethod(phoneFactory, "getDefaultPhone");
			XposedHelpers.callMethod(phone, "setPreferredNetworkType", mode, null);
		} catch (Throwable t) {
			Log.e("DEV GSM", t.toString());
		}
	}

	@Override
	protected boolean performLongAction() {
		return false;
	}

	@Override
	protected List getWatchedUris() {
		return observedUris;
	}

	@Override
	protected void onRefresh() {
		setState(computeState());
	}
}
