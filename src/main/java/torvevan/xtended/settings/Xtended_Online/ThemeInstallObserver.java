package torvevan.xtended.settings.Xtended_Online;

import android.content.pm.IPackageInstallObserver;
import android.os.AsyncTask;

/**
 * Called on a binder thread once the package install ends; returnCode is not checked, so apply
 * options appear even after a failed install.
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
        // The task's onPostExecute then shows its dialog back on the main thread.
        new ThemeApplyTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
