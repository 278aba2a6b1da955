/*
 * Fills in the Xposed version summary: the text is built off the main thread and applied to the
 * fragment's version preference afterwards.
 */
package garvetia;

import android.os.AsyncTask;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

class VersionLoadTask
  extends AsyncTask<Void, Void, String>
{
  final XposedSettingsFragment fragment;
  
  VersionLoadTask(XposedSettingsFragment xposedSettingsFragment)
  {
    fragment = xposedSettingsFragment;
  }
  
  protected String doInBackground(Void... params)
  {
    try
    {
      if (AppUtils.isXposedActive()) {
        return
        
          fragment.getString(R.string.torvevan_settings_xposed_version_summary) + " " + AppUtils.getXposedVersionShort();
      }
    }
    catch (Throwable localThrowable) {}
    // Null stands for both an inactive framework and any error while reading the version.
    return null;
  }
  
  protected void onPostExecute(String result)
  {
    try
    {
      if (result != null)
      {
        // Cached so later screen rebuilds reuse it instead of starting this task again.
        fragment.versionSummary = result;
        fragment.versionPref.setSummary(result);
      }
      else
      {
        fragment.getPreferenceScreen().removePreference(fragment.versionPref);
      }
    }
    catch (Throwable localThrowable) {}
  }
}
