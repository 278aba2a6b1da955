/*
 * Checks off the main thread whether Xposed is active, then picks the next step from that answer
 * and the fragment's installStarted flag.
 */
package garvetia;

import android.os.AsyncTask;
import android.os.Build;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class InstallStateTask
  extends AsyncTask<Void, Void, Boolean>
{
  final SettingsMessageHandler settingsMessageHandler;
  final XposedSettingsFragment fragment;
  
  InstallStateTask(SettingsMessageHandler handler, XposedSettingsFragment fragment)
  {
	  this.settingsMessageHandler = handler;
    this.fragment = fragment;
  }
  
  protected Boolean doInBackground(Void... params)
  {
    return Boolean.valueOf(AppUtils.isXposedActive());
  }
  
  protected void onPostExecute(Boolean result)
  {
    // Before API 21 the fragment just leaves the back stack. On later releases, an uninstall that
    // leaves Xposed still active prompts the recovery uninstall, and an install that leaves it
    // inactive opens the recovery dialog.
    if (Build.VERSION.SDK_INT >= 21) {
      if ((!fragment.installStarted) && (result.booleanValue())) {
        fragment.confirmUninstall();
      } else if ((fragment.installStarted) && (!result.booleanValue())) {
        AppUtils.showXposedRecoveryDialog(fragment.getActivity(), false, null);
      }
    } else {
      fragment.getFragmentManager().popBackStack();
    }
  }
}
