/*
 * Receives the outcome of the installer APK download on the main looper. When message 0 arrives
 * and the file is on disk, it hands the APK to the system package installer.
 */
package garvetia;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class InstallerResultHandler
  extends Handler
{
  final XposedSettingsFragment fragment;
  final String                 path;
  
  InstallerResultHandler(XposedSettingsFragment xposedSettingsFragment, Looper looper, String path)
  {
    super(looper);
    fragment = xposedSettingsFragment;
    this.path = path;
  }
  
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case 0: 
      if (AppUtils.fileExists(path))
      {
        // Setting pkgName and installStarted here makes onActivityResult send message 0, so
        // InstallStateTask later checks whether the install left Xposed inactive.
        fragment.pkgName = "de.robv.android.xposed.installer";
        fragment.installStarted = true;
        Intent intent = new Intent("android.intent.action.VIEW").setDataAndType(Uri.parse("file:///" + path), "application/vnd.android.package-archive");
        fragment.startActivityForResult(intent, 0);
      }
      break;
    case 1: 
      break;
    }
  }
}
