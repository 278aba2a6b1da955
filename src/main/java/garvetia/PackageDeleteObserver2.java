/*
 * Reports a reflected package delete back to the fragment's handler. It sends message 0 when the
 * removed package was the Xposed installer and 1 for any other, whatever the return code.
 */
package garvetia;

import android.content.pm.IPackageDeleteObserver;

class PackageDeleteObserver2
  extends IPackageDeleteObserver.Stub
{
  final XposedSettingsFragment fragment;
  
  PackageDeleteObserver2(XposedSettingsFragment xposedSettingsFragment)
  {
    fragment = xposedSettingsFragment;
  }
  
  public void packageDeleted(String packageName, int returnCode)
  {
    if (packageName.equals("de.robv.android.xposed.installer")) {
      fragment.resultHandler.sendEmptyMessage(0);
    } else {
      fragment.resultHandler.sendEmptyMessage(1);
    }
  }
}
