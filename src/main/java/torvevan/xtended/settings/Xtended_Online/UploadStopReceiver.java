/*
 * Broadcast receiver that stops uploads. Using the same check as UploadCancelListener, it cancels
 * the uploader's tasks when any is unfinished. It then removes notification 42 through the
 * fragment's NotificationManagerCompat.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

class UploadStopReceiver extends BroadcastReceiver {

    final UploadFragment fragment;

    UploadStopReceiver(UploadFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean active = false;
        if(fragment.uploadTask != null) {
            if(fragment.uploadTask.uploadTasks != null) {
                if (!fragment.uploadTask.uploadTasks.isEmpty()) {
                    for (AsyncTask task : fragment.uploadTask.uploadTasks) {
                        if (task.getStatus() != AsyncTask.Status.FINISHED) active = true;
                    }
                    if (active) {
                        Toast.makeText(fragment.getActivity(), "Stopped Upload", Toast.LENGTH_SHORT).show();
                        fragment.uploadTask.cancelUploads();
                    }
                }
            }
        }
        // Runs even when no upload was active, so the notification is removed on every broadcast.
        fragment.broadcastManager.cancel(42);

    }

}
