/*
 * Acts on the uninstaller download result. On message 0 with the zip present, it tries to empty
 * the Dalvik cache through the busybox in the app's files dir, then passes the zip to the recovery
 * install.
 */
package garvetia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class UninstallResultHandler extends Handler
{
  final UninstallConfirmListener listener;
  final String                   path;
  
  UninstallResultHandler(UninstallConfirmListener uninstallConfirmListener, Looper looper, String path)
  {
    super(looper);
    listener = uninstallConfirmListener;
    this.path = path;
  }
  
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case 0: 
      if (AppUtils.fileExists(path)) {
        try
        {
          String command = listener.fragment.getActivity().getFilesDir().getPath() + "/busybox rm -rf /data/dalvik-cache/*";
          ShellUtils.runCommand(command);
        }
        catch (Exception localException) {}
        // Runs whether or not the cache wipe worked, since any exception from it is swallowed
        // above.
        AppUtils.installUpdateViaRecovery(listener.fragment.getActivity(), path);
      }
      break;
    case 1: 
      break;
    }
  }
}
