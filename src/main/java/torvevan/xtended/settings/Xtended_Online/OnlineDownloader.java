package torvevan.xtended.settings.Xtended_Online;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

/**
 * Queries, downloads and uploads against the online server, each on a background task, with the
 * results sent to the handler on the caller's looper:
 * 100 failed, 200 a query started, 400 a query's reply (msg.obj, the body as text),
 * 700 a download queued in the DownloadManager (msg.obj, its Long id),
 * 1000 an upload started, 2000 upload progress (msg.arg1, percent), both with the uploaded name in
 * msg.obj, and 3000 an upload finished (msg.obj, the local file's name).
 * The server is the address the screens build their file links from.
 */
public class OnlineDownloader {
    final Context context;
    final Handler handler;
    /**
     * Queries and file fetches; the images screen cancels them when it closes.
     */
    ArrayList<AsyncTask> fetchTasks = new ArrayList<AsyncTask>();
    /**
     * Icon uploads; the images screen lists again once all of them have finished.
     */
    ArrayList<AsyncTask> tasks = new ArrayList<AsyncTask>();
    /**
     * File uploads, stopped by cancelUploads.
     */
    ArrayList<AsyncTask> uploadTasks = new ArrayList<AsyncTask>();

    public OnlineDownloader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Sends action + value + extra as the query, e.g. "&list=" + "Kernels/m8", or
     * "&update=.x.zip_info" + "&folder=Kernels/m8" + "&info=Name=...". With notifyStart, 200 is
     * sent first so the screen can show its progress.
     */
    public void queryServer(String action, String value, String extra, boolean notifyStart) {
        String query = action + value + (extra != null ? extra : "");
        if (notifyStart) {
            handler.sendEmptyMessage(200);
        }
        QueryTask task = new QueryTask(this, AppUtils.urlEncode(Xtended_Online_Images.encodedSource + "?" + query));
        fetchTasks.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches folder/fileName into the cache folder, then sends its name (msg.obj) and the
     * server's id of its item (msg.arg1) to resultHandler.
     */
    public void downloadFile(String fileName, String folder, String id, Handler resultHandler) {
        FetchTask task = new FetchTask(this, AppUtils.urlEncode(Xtended_Online_Images.encodedSource + folder + "/" + fileName),
                AppUtils.getXtendedDir(".xcache") + fileName, fileName, Integer.valueOf(id), resultHandler);
        fetchTasks.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Hands folder/fileName to the DownloadManager and reports its id (700), so the screen's
     * receiver can apply the file once it has arrived.
     */
    public void enqueueDownload(String fileName, String folder) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(AppUtils.urlEncode(Xtended_Online_Images.encodedSource + folder + "/" + fileName)));
        request.setTitle(context.getString(R.string.torvevan_settings_xtended_online_downloads_downloading));
        request.setVisibleInDownloadsUi(false);
        request.setDescription(fileName);
        request.setDestinationInExternalPublicDir("/.xtended/.xcache", fileName);
        long id = downloadManager.enqueue(request);
        handler.obtainMessage(700, Long.valueOf(id)).sendToTarget();
    }

    /**
     * Uploads a generated icon as name into folder.
     */
    public void uploadIcon(String name, String folder, String path) {
        UploadTask task = new UploadTask(this, name, folder, path);
        tasks.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uploads the user's file as name into folder.
     */
    public void uploadFile(String name, String folder, String path) {
        UploadTask task = new UploadTask(this, name, folder, path);
        uploadTasks.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stops the file uploads; a stopped upload reports nothing more.
     */
    public void cancelUploads() {
        for (AsyncTask task : uploadTasks) {
            task.cancel(true);
        }
        uploadTasks.clear();
    }

    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }

    /**
     * Copies in to out, then closes both.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.close();
        in.close();
    }

    /**
     * Saves what url gives to localPath: false when the connection or the file fails.
     */
    static boolean saveUrl(String url, String localPath) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            copy(connection.getInputStream(), new FileOutputStream(localPath));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * One query; the reply body is sent as 400, a failure as 100.
     */
    static class QueryTask extends AsyncTask<Void, Void, String> {
        final OnlineDownloader owner;
        final String url;
        boolean failed;

        QueryTask(OnlineDownloader owner, String url) {
            this.owner = owner;
            this.url = url;
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                return readText(connection.getInputStream());
            } catch (IOException e) {
                failed = true;
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String reply) {
            if (failed) {
                owner.handler.sendEmptyMessage(100);
            } else {
                owner.handler.obtainMessage(400, reply).sendToTarget();
            }
        }
    }

    /**
     * Copies one server file to a local path.
     */
    static class FetchTask extends AsyncTask<Void, Void, Boolean> {
        final OnlineDownloader owner;
        final String url;
        final String localPath;
        final String fileName;
        final int id;
        final Handler resultHandler;

        FetchTask(OnlineDownloader owner, String url, String localPath, String fileName, int id, Handler resultHandler) {
            this.owner = owner;
            this.url = url;
            this.localPath = localPath;
            this.fileName = fileName;
            this.id = id;
            this.resultHandler = resultHandler;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return saveUrl(url, localPath);
        }

        @Override
        protected void onPostExecute(Boolean done) {
            if (done) {
                resultHandler.obtainMessage(400, id, 0, fileName).sendToTarget();
            } else {
                owner.handler.sendEmptyMessage(100);
            }
        }
    }

    /**
     * Posts one local file as multipart form data, with the name and folder in the query.
     * Completion is sent from onPostExecute, so the task already counts as finished when the
     * handler reads the 3000.
     */
    static class UploadTask extends AsyncTask<Void, Integer, Boolean> {
        static final String BOUNDARY = "----XtendedUploadBoundary";
        final OnlineDownloader owner;
        final String name;
        final String folder;
        final String path;

        UploadTask(OnlineDownloader owner, String name, String folder, String path) {
            this.owner = owner;
            this.name = name;
            this.folder = folder;
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            owner.handler.obtainMessage(1000, name).sendToTarget();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File file = new File(path);
            byte[] head = ("--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes();
            byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
            long total = file.length();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(AppUtils.urlEncode(Xtended_Online_Images.encodedSource
                        + "?&upload=" + name + "&folder=" + folder)).openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                // A fixed length streams the body, so the progress follows what is actually sent.
                connection.setFixedLengthStreamingMode(head.length + total + tail.length);
                OutputStream out = connection.getOutputStream();
                out.write(head);
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                long sent = 0;
                int lastPercent = -1;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        in.close();
                        return false;
                    }
                    out.write(buffer, 0, count);
                    sent += count;
                    int percent = total > 0 ? (int) (sent * 100 / total) : 100;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
                in.close();
                out.write(tail);
                out.close();
                readText(connection.getInputStream());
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
        protected void onProgressUpdate(Integer... percent) {
            owner.handler.obtainMessage(2000, percent[0], 0, name).sendToTarget();
        }

        @Override
        protected void onPostExecute(Boolean done) {
            if (done) {
                owner.handler.obtainMessage(3000, new File(path).getName()).sendToTarget();
            } else {
                owner.handler.sendEmptyMessage(100);
            }
        }
    }
}
