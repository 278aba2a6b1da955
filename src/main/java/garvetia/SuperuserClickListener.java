/*
 * Launches the first superuser manager found among three package names when clicked. Its launch
 * intent is handed to the method named methodName on the hooked view's tag object.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class SuperuserClickListener implements View.OnClickListener {
	final QuickSettingsHook2 owner;
	final XC_MethodHook.MethodHookParam hookParam;
	final String methodName;

	SuperuserClickListener(QuickSettingsHook2 QuickSettingsHook2,
			XC_MethodHook.MethodHookParam methodHookParam, String str) {
		this.owner = QuickSettingsHook2;
		this.hookParam = methodHookParam;
		this.methodName = str;
	}

	@Override
	public void onClick(View view) {
		try {
			// Try the known superuser apps in order until one is installed
			Intent launchIntentForPackage = ((View) this.hookParam.thisObject).getContext()
					.getPackageManager().getLaunchIntentForPackage("eu.chainfire.supersu");
			// Each fallback runs only while the previous lookup returned null, so an earlier
			// package wins if several are installed.
			if (launchIntentForPackage == null) {
				launchIntentForPackage = ((View) this.hookParam.thisObject).getContext()
						.getPackageManager().getLaunchIntentForPackage("com.koushikdutta.superuser");
			}
			if (launchIntentForPackage == null) {
				launchIntentForPackage = ((View) this.hookParam.thisObject).getContext()
						.getPackageManager().getLaunchIntentForPackage("com.noshufou.android.su");
			}
			// If none of the three is installed, the click does nothing. When one is found, its
			// launch intent's own flags are replaced by FLAG_ACTIVITY_NEW_TASK.
			if (launchIntentForPackage != null) {
				launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				XposedHelpers.callMethod(((View) this.hookParam.thisObject).getTag(),
						this.methodName, new Object[] { launchIntentForPackage });
			}
		} catch (Exception e) {
		}
	}
}
