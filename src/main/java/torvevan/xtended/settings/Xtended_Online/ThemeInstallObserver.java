package torvevan.xtended.settings.Xtended_Online;

import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

/**
 * Called on a binder thread once the package install ends; apply options appear only after a
 * successful install.
 */
class ThemeInstallObserver extends IPackageInstallObserver.Stub{
    final DownloadCompleteReceiver owner;
    ThemeInstallObserver(DownloadCompleteReceiver owner)
    {
        this.owner = owner;
    }
    public void packageInstalled(String packageName1, int returnCode)
    {
        owner.downloadManager.remove(owner.downloadId);
        if (returnCode != PackageManager.INSTALL_SUCCEEDED) return;
        // The task's onPostExecute then shows its dialog back on the main thread.
        new ThemeApplyTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
