package torvevan.xtended.settings.Xtended_Online;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

/**
 * Downloads one file from the online server. Run with {server path, local path}, e.g.
 * {"Xposed/SuperSU.zip", ".../.xcache/SuperSU.zip"}; the handler then gets 0 when the file is
 * saved and 1 when the download failed.
 */
public class FileDownloadTask extends AsyncTask<String, Void, Boolean> {
    final Context context;
    final Handler handler;

    public FileDownloadTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        Toast.makeText(context, R.string.torvevan_settings_xtended_online_downloads_downloading, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        return OnlineDownloader.saveUrl(AppUtils.urlEncode(Xtended_Online_Images.encodedSource + paths[0]), paths[1]);
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        handler.sendEmptyMessage(saved ? 0 : 1);
    }
}
