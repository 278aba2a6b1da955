package torvevan.xtended.settings.Xtended_Online;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppUtils.urlEncode(Xtended_Online_Images.encodedSource + paths[0])).openConnection();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(new File(paths[1]));
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        handler.sendEmptyMessage(saved ? 0 : 1);
    }
}
