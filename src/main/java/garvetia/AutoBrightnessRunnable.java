/*
 * Switches the system to automatic brightness after a long hold on the header while manual mode is
 * on. It runs on the touch hook's handler, gives a 30 ms vibration, stores mode 1 in the system
 * settings, and then shows the module's auto-brightness text through the shared toast.
 */
package garvetia;

import android.content.res.XModuleResources;
import android.os.Vibrator;
import android.provider.Settings;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

import static garvetia.StatusBarBrightness.*;

class AutoBrightnessRunnable implements Runnable
{
	final BrightnessTouchHook owner;

	AutoBrightnessRunnable(BrightnessTouchHook owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		((Vibrator) context.getSystemService("vibrator")).vibrate(30);

		Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 1);

		XModuleResources xModuleResourceInstance = XModuleResources.createInstance(XInit.modulePath, null);
		String Msgtext = xModuleResourceInstance.getString(R.string.torvevan_statusbar_brightness_auto);
		toast.setText(Msgtext);
		toast.show();
	}
}
