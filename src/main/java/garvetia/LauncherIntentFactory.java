/*
 * Builds an explicit launcher Intent for a component, with action MAIN, category LAUNCHER and the
 * given ComponentName as its target.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Intent;

class LauncherIntentFactory implements IntentResolver
{
	@Override
	public Intent resolve(ComponentName name)
	{
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.setComponent(name);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		return launchIntent;
	}
}
