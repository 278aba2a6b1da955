/*
 * Runs screen recording as a started service controlled only by intent actions: start with a
 * notification, start silently, stop, toggle the show-touches setting, and delete a saved file.
 * recordingState tracks 0 idle, 1 recording and 2 stopping or processing. Starting creates a
 * ScreenRecordThread and runs it. Stopping sends signal 2 to every screenrecord process through
 * busybox. finishRecording copies the temporary MP4 into Pictures/Screen Recordings and posts a
 * result notification with open, share and delete actions. The thread, state, recording flag and
 * sound player are static, so they are shared by every instance of the service.
 */
package torvevan.xtended.settings.Activities;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaActionSound;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

import garvetia.ShellUtils;

public class Screen_Recording extends Service {
    /**
     * Every notification posted here uses this one id, so each one replaces the previous.
     */
    private static final int NOTIFICATION_ID = 33436;
    /**
     * Every action below is handled by onStartCommand, and the pending intents built here send
     * them back to this same service.
     */
    private static final String SCREEN_RECORDING_START = "xtended.intent.action.SCREEN_RECORDING_START";
    private static final String SCREEN_RECORDING_START_SILENT = "xtended.intent.action.SCREEN_RECORDING_START_SILENT";
    private static final String SCREEN_RECORDING_STOP = "xtended.intent.action.SCREEN_RECORDING_STOP";
    private static final String SCREEN_RECORDING_TOGGLE_SHOW_TOUCHES = "xtended.intent.action.SCREEN_RECORDING_TOGGLE_SHOW_TOUCHES";
    private static final String NOTIFY_DELETE_SCREENRECORD = "xtended.intent.action.NOTIFY_DELETE_SCREENRECORD";
    private static final String SCREENRECORD_PATH = "xtended.intent.action.SCREENRECORD_PATH";

    private static Thread recordingThread;
    private static MediaActionSound soundPlayer = new MediaActionSound();
    /**
     * Computed once when the class loads; finishRecording copies from this file and deletes it
     * after a successful copy.
     */
    final static String tempVideoPath = AppUtils.getExternalStoragePath() + "/"
            + "tmp_screenrecord.mp4";
    private boolean showNotification;
    private NotificationManagerCompat notificationManager;
    static boolean recording = false;

    /**
     * 0 idle, 1 recording, 2 stopped and waiting for finishRecording; startRecording and
     * stopRecording only act on specific values.
     */
    static int recordingState;

    /**
     * Copies with a 1 KB buffer. Any failure is rethrown as a RuntimeException, so callers can
     * tell a failed copy from a successful one.
     */
    private static void copyFile(File source, File dest) {
        try {
            InputStream is = new FileInputStream(source);
            OutputStream os = new FileOutputStream(dest);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, and only len bytes are written each pass; a
            // 2500-byte file is written as 1024, 1024 and 452.
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            is.close();
            os.flush();
            os.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void setRecordingState(int state) {
        recordingState = state;
        // Entering state 1 shows the ongoing notification and plays the start sound in normal
        // mode, while silent mode turns show_touches on instead. recordingThread must already be
        // set by startRecording before this call.
        if (recordingState == 1) {
            if (showNotification) {
                showRecordingNotification();
                soundPlayer.play(MediaActionSound.START_VIDEO_RECORDING);
            } else {
                Settings.System.putInt(getContentResolver(), "show_touches", 1);
            }
            recordingThread.start();
        } else {
            try {
                // Signal 2 is SIGINT, sent to every process named screenrecord; any failure is
                // ignored and the state still changes.
                ShellUtils.runCommand(getFilesDir().getPath() + "/busybox killall -2 screenrecord");
            } catch (Exception e) { }
            // show_touches is switched off on stop in both modes; only normal mode plays the stop
            // sound and shows the processing notification.
            Settings.System.putInt(getContentResolver(), "show_touches", 0);
            if (showNotification) {
                soundPlayer.play(MediaActionSound.STOP_VIDEO_RECORDING);
                showProcessingNotification();
            }
        }
    }

    public static boolean isRecording() {
        return recording;
    }


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The shared static state is reset to idle each time a service instance is created.
        recordingState = 0;
        notificationManager = NotificationManagerCompat.from(this);
    }

    @Override
    public void onDestroy() {
        if (recordingState == 1) {
            stopRecording();
        }
        super.onDestroy();
    }

    private void showProcessingNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setContentTitle(getString(R.string.torvevan_screenrecord_processing_video));
        builder.setSmallIcon(R.drawable.torvevan_screenrecord_notif);
        // The indeterminate flag makes the bar animate without using the 100 and 50 values.
        builder.setProgress(100, 50, true);
        builder.setWhen(System.currentTimeMillis());

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * The state returns to idle first, so a new start is accepted from here on. The output name
     * uses the pattern yyyy-MM-dd-HH-mm-ss with Locale.US so the digits do not depend on the
     * device language.
     */
    final void finishRecording() {
        recordingState = 0;

        final String outVideo = "SCR_"
                + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".mp4";
        final File screenrecords = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File recordingDir = null;
        // mkdir runs only for a folder that is missing. If either folder cannot be created,
        // recordingDir stays null and the error notification is posted.
        if (screenrecords.exists() || screenrecords.mkdir()) {
            File recording = null;
            if ((recording = new File(screenrecords, "Screen Recordings")).exists()
                    || recording.mkdir()) {
                final File temp = new File(tempVideoPath);
                final File output = new File(recording, outVideo);
                try {
                    // A failed copy throws the RuntimeException from copyFile and is caught,
                    // leaving recordingDir null and the temporary file in place.
                    copyFile(temp, output);
                    recordingDir = output;
                    temp.delete();
                } catch (Exception e) {

                }
            }
        }
        final long currentTime = System.currentTimeMillis();
        // Silent mode posts no result notification of either kind.
        if (showNotification) {
            if (recordingDir != null) {
                final Uri outputUri = Uri.fromFile(recordingDir);
                final SimpleDateFormat sdf = new SimpleDateFormat("hh:mma, MMM dd, yyyy");
                final String subject = String.format("ScreenRecord (%s)",
                        sdf.format(new Date(currentTime)));
                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/mp4");
                share.putExtra(Intent.EXTRA_STREAM, outputUri);
                share.putExtra(Intent.EXTRA_SUBJECT, subject);
                final Intent intentWithChooser = Intent.createChooser(share, null);
                intentWithChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The delete action carries the saved file's path back to this service, where it
                // is deleted only if it passes isInRecordingsDir.
                PendingIntent notifyDelete = PendingIntent.getService(
                        this, 0,
                        new Intent(this, Screen_Recording.class)
                                .setAction(NOTIFY_DELETE_SCREENRECORD)
                                .putExtra(SCREENRECORD_PATH, recordingDir.getPath()),
                        PendingIntent.FLAG_UPDATE_CURRENT);

                Intent openScreenRecord = new Intent(Intent.ACTION_VIEW);
                openScreenRecord.setDataAndType(outputUri, "video/mp4");
                openScreenRecord.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                PendingIntent openScreenRecordPI = PendingIntent.getActivity(this, 0, openScreenRecord, 0);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setAutoCancel(true);
                builder.setOngoing(false);
                builder.setContentTitle(getString(R.string.torvevan_screenrecord_finished));
                builder.setContentText(getString(R.string.torvevan_screenrecord_finished_text) + " " + outVideo);
                builder.setSmallIcon(R.drawable.torvevan_screenrecord_notif);
                builder.setWhen(currentTime);
                builder.setContentIntent(openScreenRecordPI);
                builder.addAction(android.R.drawable.ic_menu_share, getString(R.string.torvevan_xtended_share),
                        PendingIntent.getActivity(this, 0,
                                intentWithChooser,
                                PendingIntent.FLAG_CANCEL_CURRENT));
                builder.addAction(android.R.drawable.ic_menu_delete, getString(R.string.torvevan_xtended_delete), notifyDelete);

                // Uses the first frame available as a big-picture preview. Because notify is
                // inside this try, any exception from the retriever means no result notification
                // is posted.
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(recordingDir.getAbsolutePath());
                    Bitmap bmp = retriever.getFrameAtTime();
                    if (bmp != null) {
                        NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                        bigPicture.bigPicture(bmp);
                        bigPicture.setSummaryText(getString(R.string.torvevan_screenrecord_finished_text) + " " + outVideo);
                        builder.setStyle(bigPicture);
                    }
                    notificationManager.notify(NOTIFICATION_ID, builder.build());
                } catch (Exception e) {

                }
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setAutoCancel(true);
                builder.setOngoing(false);
                builder.setContentTitle(getString(R.string.torvevan_screenrecord_save_error));
                builder.setContentText(outVideo);
                builder.setSmallIcon(R.drawable.torvevan_screenrecord_notif_warning);
                builder.setWhen(System.currentTimeMillis());

                notificationManager.notify(NOTIFICATION_ID, builder.build());
            }
        }

        // The static flag is cleared last, after the file work and notification.
        recording = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or action stops the service without touching the recording state.
        if (intent == null || intent.getAction() == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        if (intent.getAction().equals(SCREEN_RECORDING_START)) {
            showNotification = true;
            startRecording();
        } else if (intent.getAction().equals(SCREEN_RECORDING_START_SILENT)) {
            showNotification = false;
            startRecording();
        } else if (intent.getAction().equals(SCREEN_RECORDING_STOP)) {
            stopRecording();
        } else if (intent.getAction().equals(SCREEN_RECORDING_TOGGLE_SHOW_TOUCHES)) {
            toggleShowTouches();
        } else if (intent.getAction().equals(NOTIFY_DELETE_SCREENRECORD)) {
            final String videoPath = intent.getExtras().getString(SCREENRECORD_PATH);
            // The file is deleted, and the media scanner told about it, only when the path lies
            // directly inside the recordings folder.
            if (videoPath != null && isInRecordingsDir(new File(videoPath))) {
                File videoFile = new File(videoPath);

                if (videoFile.exists()) {
                    videoFile.delete();
                }

                // Scanning the now missing path lets the media store drop its entry.
                sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(videoFile)));

                notificationManager.cancel(NOTIFICATION_ID);
            }
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * Both sides are made canonical, which resolves ".." and links. "Screen Recordings/../x.mp4"
     * therefore resolves to Pictures and is rejected. Files in sub-folders are rejected as well,
     * since only the direct parent is compared.
     */
    private static boolean isInRecordingsDir(File file) {
        try {
            File dir = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screen Recordings");
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    private void showRecordingNotification() {
        PendingIntent stopIntent = PendingIntent.getService(
                this, 0,
                new Intent(this, Screen_Recording.class)
                        .setAction(SCREEN_RECORDING_STOP),
                PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent showTouchesIntent = PendingIntent.getService(
                this, 0,
                new Intent(this, Screen_Recording.class)
                        .setAction(SCREEN_RECORDING_TOGGLE_SHOW_TOUCHES),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The current show_touches value decides which icon and label the toggle action gets.
        final boolean pointerLocation = Settings.System.getInt(getContentResolver(),
                "show_touches", 0) != 0;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setTicker(getString(R.string.torvevan_screenrecord_ticker));
        builder.setContentTitle(getString(R.string.torvevan_screenrecord_title));
        builder.setSmallIcon(R.drawable.torvevan_screenrecord_notif);
        builder.setWhen(System.currentTimeMillis());
        // 2 is NotificationCompat.PRIORITY_MAX.
        builder.setPriority(2);
        builder.addAction(R.drawable.torvevan_screenrecord_stop,
                getString(R.string.torvevan_screenrecord_stop), stopIntent);

        final int pointerRes = pointerLocation ? R.drawable.torvevan_screenrecord_pointer_on
                : R.drawable.torvevan_screenrecord_pointer_off;
        final String pointerLabel = pointerLocation ?
                getString(R.string.torvevan_screenrecord_pointer_on) :
                getString(R.string.torvevan_screenrecord_pointer_off);
        builder.addAction(pointerRes, pointerLabel, showTouchesIntent);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * A start while recording is ignored, and a start while processing only shows a toast.
     * Otherwise a new thread is created before setRecordingState(1) starts it.
     */
    private void startRecording() {
        if (recordingState == 1) {
            return;
        } else if (recordingState == 2) {
            Toast.makeText(this, R.string.torvevan_screenrecord_processing,
                    Toast.LENGTH_SHORT).show();
        } else {
            recordingThread = new ScreenRecordThread(this);
            setRecordingState(1);
        }
    }

    /**
     * Only an active recording moves to state 2; stops in any other state do nothing.
     */
    private void stopRecording() {
        if (recordingState == 1) {
            setRecordingState(2);
        }
    }

    private void toggleShowTouches() {
        try {
            // 1 minus the value flips 0 and 1. getInt without a default throws when the setting is
            // absent, which is caught and leaves it unchanged. The notification is rebuilt either
            // way.
            Settings.System.putInt(getContentResolver(), "show_touches",
                    1 - Settings.System.getInt(getContentResolver(), "show_touches"));
        } catch (Throwable t) {
            // Nothing
        }
        showRecordingNotification();
    }
}
