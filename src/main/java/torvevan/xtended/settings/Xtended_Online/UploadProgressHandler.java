/*
 * Turns messages from the upload task into UI feedback on the looper it was built with. what 100
 * shows an error snackbar, and 1000 posts an indeterminate ongoing notification and registers the
 * fragment's cancel receiver. 2000 updates that notification with arg1 as the percent and adds a
 * Cancel action. 3000 replaces it with an auto-cancelling completion notice and unregisters the
 * receiver. All notifications use id 42, so each one replaces the previous one.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.LicenseChecker;
import torvevan.xtended.settings.Online;
import torvevan.xtended.settings.R;

class UploadProgressHandler extends Handler {
    final UploadDialogClickListener parent;
    UploadProgressHandler(UploadDialogClickListener parent, Looper looper) {
        super(looper);
        this.parent = parent;
    }
    @Override
    public void handleMessage(Message msg)
    {
        // The codes are tested by separate ifs; a message with any other what value only reaches
        // super.handleMessage.
        if(msg.what == 100)
        {
            Snackbar.make(Online.contentLayout, R.string.torvevan_xtended_dload_error, Snackbar.LENGTH_SHORT).show();
        }
        if(msg.what == 1000)
        {
            // msg.obj is the uploaded file name; the device-name prefix added for Kernels and
            // Recovery is removed, e.g. "DEVICE foo.img" is shown as "foo.img".
            String title = parent.fragment.getString(R.string.torvevan_settings_xtended_online_uploads_uploading_file) + ((String) msg.obj).replace(AppUtils.getDeviceName() + " ", "");
            parent.fragment.broadcastManager.notify(42,
                    new NotificationCompat.Builder(parent.fragment.activity)

                            .setPriority(1)
                            .setOngoing(true)
                            .setTicker(title)
                            .setContentTitle(parent.fragment.getString(R.string.torvevan_settings_xtended_online_uploads_uploading))
                            .setContentText(title)
                            .setSmallIcon(android.R.drawable.stat_sys_upload)
                            .setProgress(100, 0, true)
                            .setWhen(System.currentTimeMillis())
                            .build());
            final IntentFilter intf = new IntentFilter("xtended.intent.action.CANCEL_UPLOAD");
            // The receiver registered here is unregistered when the 3000 message arrives.
            intf.setPriority(1000);
            parent.fragment.activity.registerReceiver(parent.fragment.uploadStopReceiver, intf);
        }
        if(msg.what == 2000)
        {
            String title = parent.fragment.getString(R.string.torvevan_settings_xtended_online_uploads_uploading_file) + ((String) msg.obj).replace(AppUtils.getDeviceName() + " ", "");
            final Intent i = new Intent("xtended.intent.action.CANCEL_UPLOAD");
            // With request code 0 and no flags, repeated 2000 messages reuse one PendingIntent for
            // the cancel action.
            PendingIntent intent = PendingIntent.getBroadcast(parent.fragment.activity, 0, i, 0);
            parent.fragment.broadcastManager.notify(42,
                    new NotificationCompat.Builder(parent.fragment.activity)
                            .addAction(android.R.drawable.ic_menu_close_clear_cancel, parent.fragment.getString(android.R.string.cancel), intent)
                            .setPriority(Integer.MAX_VALUE)
                            .setOngoing(true)
                            .setContentTitle(parent.fragment.getString(R.string.torvevan_settings_xtended_online_uploads_uploading))
                            .setContentText(title)
                            .setProgress(100, msg.arg1, false)
                            .setSmallIcon(android.R.drawable.stat_sys_upload)
                            .build());
        }
        if(msg.what == 3000)
        {
            // Kernels and Recovery uploads get the "complete_user" text, matching their forced
            // move to the sort folder.
            final int resId = parent.fragment.category.equals("Kernels") || parent.fragment.category.equals("Recovery") ? R.string.torvevan_settings_xtended_online_uploads_complete_user
                    : R.string.torvevan_settings_xtended_online_uploads_complete;
            // An empty license title also forces the "complete_user" text; otherwise the category
            // choice above stands.
            final int resId1 = LicenseChecker.getKeyPackageTitle((Context) parent.fragment.getActivity()).isEmpty() ? R.string.torvevan_settings_xtended_online_uploads_complete_user : resId;
            parent.fragment.broadcastManager.notify(42,
                    new NotificationCompat.Builder(parent.fragment.activity)
                            .setPriority(Integer.MAX_VALUE)
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .setContentTitle(parent.fragment.getString(R.string.torvevan_settings_xtended_online_uploads_complete_title))
                            .setContentText(parent.fragment.getString(resId1))
                            .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                            .setProgress(0, 0, false)
                            .setWhen(System.currentTimeMillis())
                            .build());
            // unregisterReceiver throws if the receiver is not registered, e.g. when no 1000
            // message came first, so the exception is caught and ignored.
            try{parent.fragment.activity.unregisterReceiver(parent.fragment.uploadStopReceiver);}catch(Exception ignored){}
        }
        // Passes every message to the base Handler after the checks above.
        super.handleMessage(msg);
    }
}
