package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import torvevan.xtended.settings.R;

/**
 * Auto-rotation tile for the "accelerometer_rotation" setting: a tap flips it (RotationToggle), a
 * long press opens display settings, and an observer follows changes made elsewhere.
 */
public class Rotation extends QsTile {

	Context context;
	private ContentObserver observer;

	public Rotation(Context context, View root) {

		super(context, root);

		this.context = context;

		this.observer = new RotationObserver(this, new Handler(this.context.getMainLooper()));

		RotationToggle toggleListener = new RotationToggle(this);
		RotationLongClick rotationLongClick = new RotationLongClick(this);

		toggle.setVisibility(View.VISIBLE);

		title.setText(getResourceString(R.string.torvevan_settings_qs_rotation));

		this.root.setOnClickListener(toggleListener);
		this.root.setOnLongClickListener(rotationLongClick);
	}

	/**
	 * Any value other than 0 counts as on; a missing setting counts as off.
	 */
	final void updateState() {
		if (Settings.System.getInt(this.context.getContentResolver(), "accelerometer_rotation", 0) != 0) {
			toggle.setChecked(true);
			summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
			icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_rotation_on));
		} else {
			toggle.setChecked(false);
			summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
			icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_rotation_off));
		}
	}

	@Override
	public void onStart() {

		updateState();
		this.context.getContentResolver().registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, this.observer);

	}

	@Override
	public void onStop() {

		this.context.getContentResolver().unregisterContentObserver(this.observer);

	}

}
