/*
 * Handles OK on the recovery uninstall prompt. With a network connection it downloads the Xposed
 * uninstaller zip into the .xcache folder and leaves flashing it to UninstallResultHandler;
 * offline it only shows a snackbar.
 */
package garvetia;

import android.content.DialogInterface;
import android.os.Build;
import android.support.design.widget.Snackbar;

import java.io.File;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Xtended_Online.FileDownloadTask;

class UninstallConfirmListener
  implements DialogInterface.OnClickListener
{
  final XposedSettingsFragment fragment;
  
  UninstallConfirmListener(XposedSettingsFragment xposedSettingsFragment)
  {
    fragment = xposedSettingsFragment;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    if (AppUtils.isNetworkConnected(fragment.getActivity()))
    {
      String path = AppUtils.getXtendedDir(".xcache") + "XposedUninstaller.zip";
      UninstallResultHandler resultHandler = new UninstallResultHandler(this, fragment.getActivity().getMainLooper(), path);
      // Deleting first means a stale zip from an earlier attempt cannot pass the existence check
      // in UninstallResultHandler.
      new File(path).delete();
      String xposedUninstallerName;
      // On API 21+ the name carries the CPU ABI, giving Xposed/XposedUninstaller_<abi>.zip; older
      // releases fetch Xposed/XposedUninstaller.zip.
      if (Build.VERSION.SDK_INT >= 21) {
        xposedUninstallerName = "XposedUninstaller_" + AppUtils.getCpuAbiName();
      } else {
        xposedUninstallerName = "XposedUninstaller";
      }
      String xposedUninstallerURL = "Xposed/" + xposedUninstallerName + ".zip";
      FileDownloadTask fileDownloadTask = new FileDownloadTask(fragment.getActivity(), resultHandler);
      fileDownloadTask.execute(new String[] { xposedUninstallerURL, path });
    }
    else
    {
      Snackbar.make(Main.contentLayout, R.string.torvevan_settings_require_connection, -1).show();
    }
  }
}
