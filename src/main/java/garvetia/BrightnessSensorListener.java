/*
 * Puts each light sensor reading, values[0], which for Sensor.TYPE_LIGHT is the ambient light in
 * lux, after a label in the auto brightness screen's sensor summary.
 */
package garvetia;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import torvevan.xtended.settings.R;

class BrightnessSensorListener implements SensorEventListener {

	final AutoBrightnessFragment fragment;

	BrightnessSensorListener(AutoBrightnessFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		fragment.sensorPref.setSummary(fragment.getString(R.string.torvevan_settings_system_autobrightness_sensor_summary) + String.valueOf(event.values[0]));
	}
}
