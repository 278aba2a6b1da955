package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.R;

/**
 * NFC tile; follows the adapter state broadcasts, long press opens NFC settings.
 */
public class NfcTile extends BaseTile {
	private static final IntentFilter nfcFilter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);

	public NfcTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_nfc);
	}

	/**
	 * Maps NfcAdapter states onto tile states; any other value, such as the -1 default from a
	 * broadcast, gives UNKNOWN.
	 */
	private TileState toTileState(int state) {
		switch (state) {
		case NfcAdapter.STATE_ON:
			return TileState.ENABLED;
		case NfcAdapter.STATE_OFF:
			return TileState.DISABLED;
		case NfcAdapter.STATE_TURNING_ON:
			return TileState.TURNING_ON;
		case NfcAdapter.STATE_TURNING_OFF:
			return TileState.TURNING_OFF;
		default:
			return TileState.UNKNOWN;
		}
	}

	@Override
	protected int getStateIconRes(boolean enabled) {
		return enabled ? R.drawable.torvevan_settings_statusbar_listqs_nfc_on
				: R.drawable.torvevan_settings_statusbar_listqs_nfc_off;
	}

	@Override
	protected TileState computeState() {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
		// A device without NFC has no adapter, so the tile shows UNKNOWN.
		if (adapter == null)
			return TileState.UNKNOWN;

		return toState(adapter.isEnabled());
	}

	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(intent.getAction())) {
			setState(toTileState(intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, -1)));
		}
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_settings_statusbar_listqs_nfc_off;
	}

	@Override
	protected void performAction() {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
		if (adapter != null) {
			// enable and disable are hidden adapter methods, called by reflection; the broadcast
			// then brings the new state.
			XposedHelpers.callMethod(adapter, computeState() == TileState.ENABLED ? "disable" : "enable");
		}
	}

	@Override
	protected boolean performLongAction() {
		Intent intent = new Intent("android.settings.NFC_SETTINGS");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		launchIntent(intent);
		return true;
	}

	@Override
	protected IntentFilter getIntentFilter() {
		return nfcFilter;
	}
}
