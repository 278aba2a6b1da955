/*
 * Switches the system to manual brightness after a header hold in auto mode, with a 30 ms
 * vibration, then applies brightness from the last touch X at once.
 */
package garvetia;

import android.os.Vibrator;
import android.provider.Settings;

import static garvetia.StatusBarBrightness.*;

class ManualBrightnessRunnable implements Runnable
{
	final BrightnessTouchHook owner;

	ManualBrightnessRunnable(BrightnessTouchHook owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		((Vibrator) context.getSystemService("vibrator")).vibrate(30);

		Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 0);

		setBrightnessFromTouch(touchX);
	}
}
