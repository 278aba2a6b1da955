/*
 * A glove-mode tile backed by the global setting htc_glove_mode, where any nonzero value means
 * ENABLED. It exposes that setting's URI so the bar's observer can call onRefresh when the value
 * changes, and onRefresh reads the value again.
 */
package garvetia;

import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import torvevan.xtended.settings.R;

public class GloveTile extends BaseTile {
	/**
	 * Built once when the class loads, so every instance returns the same list.
	 */
	private static final List observedUris = new ArrayList();
	static {
		observedUris.add(Settings.Global.getUriFor("htc_glove_mode"));
	}

	public GloveTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_glove);
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_glove_light;
	}

	@Override
	protected int getStateIconRes(boolean light) {
		return R.drawable.torvevan_settings_statusbar_listqs_glove;
	}

	@Override
	protected TileState computeState() {
		return toState(Settings.Global.getInt(getResolver(), "htc_glove_mode", 0) != 0);
	}

	@Override
	protected void performAction() {
		// Writes the opposite of the current value: a stored 1 reads as ENABLED, so 0 is written.
		final boolean newGloveState = computeState() == TileState.DISABLED;
		Settings.Global.putInt(getResolver(), "htc_glove_mode", (newGloveState) ? 1 : 0);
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
