/*
 * Picks one IntentResolver once, in the static initializer, from the running SDK level, and routes
 * every getComponentIntent call to it.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

public class IntentFactory {
	
	private static IntentResolver impl;
	
	static {
		   int sdkVersion = Build.VERSION.SDK_INT;
		   // Checked newest first: SDK 15 and up, then 11 to 14, then anything older.
		   if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
		      impl = new DerivedBaseHook();
		   } else if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
		      impl = new ComponentIntentResolver();
		   } else {
		      impl = new LauncherIntentFactory(); 
		   }
		}
	
	public static Intent getComponentIntent(ComponentName cn) {
		return impl.resolve(cn);
	}
}
