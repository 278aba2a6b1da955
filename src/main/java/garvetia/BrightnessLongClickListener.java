/*
 * Opens the system display settings when the brightness checkbox is long-pressed, then dismisses
 * the keyguard and collapses the panel through the owning layout.
 */
package garvetia;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class BrightnessLongClickListener implements View.OnLongClickListener
{
	final BrightnessSliderLayout owner;

	BrightnessLongClickListener(BrightnessSliderLayout owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View paramView)
	{

		try
		{
			Intent intent = new Intent("android.settings.DISPLAY_SETTINGS");
			intent.putExtra(":android:show_preference", "brightness");
			// The flag lets startActivity launch from a context that is not part of an activity
			// task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.context.startActivity(intent);
			owner.dismissKeyguardAndCollapse();
		}
		catch (Exception e)
		{
			Toast.makeText(owner.context, "Unable to display Brightness", Toast.LENGTH_SHORT).show();
		}
		// Returning true consumes the long press, so no click, and with it no mode toggle, follows
		// it.
		return true;
	}

}
