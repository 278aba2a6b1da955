/*
 * A started service that records a bug report into a new timestamped folder. onCreate sets the
 * static running flag, computes the folder path, posts an ongoing notification and starts the
 * logcat and kmsg recorder threads and the two file observers. Tapping the notification reopens
 * BugReport with action "stopService" and the folder path. The static lists of screenshot and
 * recording files, the folder path and the flag are shared with other classes. collectReportFiles
 * moves the listed files into the folder and saves /proc snapshots, and onDestroy stops the
 * recorders, removes the notification and clears the flag.
 */
package torvevan.xtended.settings.Activities;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.FileObserver;
import android.os.IBinder;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Main_Tools.AppUtils;

public class BugReportService extends Service {
    /**
     * The same id is used both to post the notification and to cancel it in onDestroy, so the two
     * must match.
     */
    private final int notifyId = 127831;
    /**
     * Folder names have seconds resolution, so two starts within the same second map to the same
     * folder; Locale.US keeps the digits ASCII.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
    private static String reportPath = "";
    private LogcatThread logcatRecorder;
    private KmsgLogThread kmsgRecorder;
    static NotificationManagerCompat notificationManager;
    /**
     * Set to true in onCreate and false in onDestroy; BugReport's worker thread and the toggle
     * text both read it.
     */
    private static boolean running = false;
    /**
     * Set in onCreate and never cleared in this class.
     */
    static Service instance;

    static final File screenshotsDir = new File(AppUtils.getExternalStoragePath() + "/Pictures/Screenshots");
    static final File screenRecordingsDir = new File(AppUtils.getExternalStoragePath() + "/Pictures/Screen Recordings");
    static ArrayList<File> screenshotFiles = new ArrayList<>();
    /**
     * CLOSE_WRITE fires when a file opened for writing is closed, so only finished screenshots or
     * recordings raise events.
     */
    static FileObserver screenshotObserver = new ReportFileObserver(screenshotsDir.getAbsolutePath(), FileObserver.CLOSE_WRITE);

    static ArrayList<File> recordingFiles = new ArrayList<>();
    static FileObserver recordingObserver = new BugReportFileObserver(screenRecordingsDir.getAbsolutePath(), FileObserver.CLOSE_WRITE);

    /**
     * FileWriter creates the output file before the input is read, so a failed read can leave an
     * empty file behind; all errors are ignored.
     */
    static private void writeTextFile(String in, String out) {
        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(out));
            bufferedWriter.write(AppUtils.readFileText(in));
            bufferedWriter.close();
        } catch (Exception ignored) {
        }
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Returns early only on a null path; files whose copy throws are logged and left in place.
     */
    static void collectReportFiles() {
        if (reportPath == null) return;

        // Save screenshots and recordings
        for (File file : screenshotFiles) {
            File destFile = new File(reportPath + "/" + file.getName());
            try {
                AppUtils.copyFile(file, destFile);
                // Each source file is deleted only after its copy succeeds, so a failed copy keeps
                // that screenshot or recording.
                if (file.exists()) file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (File file : recordingFiles) {
            File destFile = new File(reportPath + "/" + file.getName());
            try {
                AppUtils.copyFile(file, destFile);
                if (file.exists()) file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Save infos
        writeTextFile("/proc/last_kmsg", reportPath + "/last_kmsg.txt");
        writeTextFile("/proc/mounts", reportPath + "/mounts.txt");
        writeTextFile("/proc/version", reportPath + "/kernel_version.txt");
        writeTextFile("/proc/meminfo", reportPath + "/meminfo.txt");
        writeTextFile("/proc/swaps", reportPath + "/swaps.txt");
        writeTextFile("/data/data/de.robv.android.xposed.installer/log/error.log", reportPath + "/xposed_log.txt");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    private void showNotification() {
        android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(this);

        // The extras make BugReport open in share mode and start the stop sequence at once.
        Intent i = new Intent(this, BugReport.class);
        i.putExtra("action", "stopService");
        i.putExtra("report", reportPath);
        // FLAG_UPDATE_CURRENT replaces the extras of any existing pending intent with request code
        // 0, so the tap always carries the current reportPath.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.torvevan_settings_bug_reports)
                .setTicker(getString(R.string.torvevan_settings_bug_reports_notification_title))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setOngoing(true)
                .setPriority(2)
                .setContentTitle(getString(R.string.torvevan_settings_bug_reports_notification_title))
                .setContentText(getString(R.string.torvevan_settings_bug_reports_notification_summary));
        // The notification is ongoing and does not auto-cancel, so only the cancel call in
        // onDestroy removes it.
        notificationManager.notify(null, notifyId, mBuilder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logcatRecorder = new LogcatThread();
        kmsgRecorder = new KmsgLogThread();
        // notificationManager and reportPath must both be set before showNotification and
        // startCapture, because both methods use them.
        notificationManager = NotificationManagerCompat.from(this);
        running = true;
        instance = this;
        reportPath = AppUtils.getXtendedDir(".BugReports") + "BugReport_" + dateFormat.format(new Date());
        showNotification();

        startCapture();
    }

    private void startCapture() {
        // Clearing the static lists keeps files from an earlier run out of this report.
        screenshotFiles.clear();
        recordingFiles.clear();

        // Make sure needed directories exists
        if (!screenshotsDir.exists()) screenshotsDir.mkdirs();
        if (!screenRecordingsDir.exists()) screenRecordingsDir.mkdirs();
        // The report folder must exist before the recorders open their output files inside it.
        if (!(new File(reportPath)).exists()) (new File(reportPath)).mkdirs();

        // Start capturing
        logcatRecorder.startCapture(reportPath + "/logcat.txt");
        kmsgRecorder.startCapture(reportPath + "/kmsg.txt");

        Log.d("XTENDED", "---------- XTENDED BUG REPORT STARTED --------------");
        screenshotObserver.startWatching();
        recordingObserver.startWatching();
    }

    private void stopCapture() {
        Log.d("XTENDED", "----------- XTENDED BUG REPORT ENDED ---------------");
        logcatRecorder.stopCapture();
        kmsgRecorder.stopCapture();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may recreate the service after killing it, and that new
        // onCreate writes to a new timestamped folder.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the recorder threads are stopped here; running becomes false last, after the
        // notification is cancelled.
        stopCapture();
        notificationManager.cancel(notifyId);
        running = false;
    }
}
