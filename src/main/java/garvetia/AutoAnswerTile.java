/*
 * Toggles the secure setting auto_answer_calls between 0 and 1, treating any nonzero value as on.
 * The setting's URI is watched and onRefresh rereads it, so changes made elsewhere also update the
 * tile. A long press does nothing.
 */
package garvetia;

import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import torvevan.xtended.settings.R;

public class AutoAnswerTile extends BaseTile {
	private static final List observedUris;

	public AutoAnswerTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_auto_answer);
	}

	@Override
	protected int getStateIconRes(boolean enabled) {
		return enabled ? R.drawable.torvevan_settings_statusbar_listqs_autoanswer_on
				: R.drawable.torvevan_settings_statusbar_listqs_autoanswer_off;
	}

	@Override
	protected TileState computeState() {
		return toState(Settings.Secure.getInt(getResolver(),
				"auto_answer_calls", 0) != 0);
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_answer_light;
	}

	@Override
	protected void performAction() {
		// True when the tile is off, so a tap writes 1 from off and 0 from on.
		boolean enable = (computeState() == TileState.DISABLED);
		Settings.Secure.putInt(getResolver(),
				"auto_answer_calls", enable ? 1 : 0);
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

	static {
		observedUris = new ArrayList();
		observedUris.add(Settings.Secure.getUriFor("auto_answer_calls"));
	}
}
