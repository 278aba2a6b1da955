/*
 * Cancel handler for an upload progress dialog. If the fragment's uploader holds any AsyncTask
 * that has not finished, it shows a toast and calls cancelUploads. With no uploader, no task list,
 * an empty list or only finished tasks, it does nothing.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

class UploadCancelListener implements DialogInterface.OnCancelListener {

    final UploadFragment fragment;

    UploadCancelListener(UploadFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onCancel(DialogInterface dialog) {

        boolean active = false;
        if(fragment.uploadTask != null) {
            if(fragment.uploadTask.uploadTasks != null) {
                if (!fragment.uploadTask.uploadTasks.isEmpty()) {
                    for (AsyncTask task : fragment.uploadTask.uploadTasks) {
                        // A single unfinished task is enough to cancel all uploads.
                        if (task.getStatus() != AsyncTask.Status.FINISHED) active = true;
                    }
                    if (active) {
                        Toast.makeText(fragment.getActivity(), "Stopped Upload", Toast.LENGTH_SHORT).show();
                        fragment.uploadTask.cancelUploads();
                    }
                }
            }
        }

    }

}
