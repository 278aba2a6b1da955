/*
 * Runs a bundled fix_permissions script as root on a background thread and reports its progress to
 * a dialog. run copies the script out of the assets, makes it executable, counts the packages
 * listed in /data/system/packages.xml, then launches the script and polls its log every 100 ms.
 * Each step posts a status bundle through FixPermissionsHandler: 0 carries the package total, 1
 * the latest package name, and 10 marks the end. The dialog, builder and resources fields are
 * package-visible because the handler reads them.
 */
package torvevan.xtended.settings.Main_Tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;
import garvetia.ShellUtils;

public class FixPermissionsThread extends Thread {
    private Context context;
    ProgressDialog dialog;
    AlertDialog.Builder dialogBuilder;
    private Handler mHandler;
    Resources resources;

    public FixPermissionsThread(Context ctx, ProgressDialog pd) {
        this.context = ctx;
        this.mHandler = new FixPermissionsHandler(this);
        this.dialog = pd;
        this.dialogBuilder = new AlertDialog.Builder(this.context).setIcon(android.R.drawable.ic_dialog_info).setMessage(R.string.torvevan_settings_advanced_fixing_apks).setPositiveButton(android.R.string.ok, new NoOpClickListener(this));
        this.resources = this.context.getResources();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; the caller closes both streams.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = input.read(buffer);
            if (read != -1) {
                output.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still running, so this
     * polls without blocking.
     */
    private static boolean hasExited(Process p) {
        try {
            p.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    @Override
    public void run() {
        Process proc;
        Looper.prepare();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        AssetManager am = this.context.getAssets();
        String destfilename = this.context.getFilesDir() + "/fix_permissions";
        try {
            InputStream srcfilestream = am.open("fix_permissions");
            OutputStream outStream = new FileOutputStream(destfilename);
            copyStream(srcfilestream, outStream);
            srcfilestream.close();
            outStream.flush();
            outStream.close();
        } catch (Exception excep) {
        }
        try {
            ShellUtils.runCommand("chmod 755 " + destfilename);
        } catch (Exception e2) {
        }
        // Remounts /system read-write with a busybox binary in the app's files directory, only
        // when AppUtils reports /system as not writable.
        if (!AppUtils.isSystemWritable()) {
            try {
                ShellUtils.runCommand("/data/data/torvevan.xtended.settings/files/busybox mount -o remount,rw /system");
            } catch (Exception e3) {
            }
        }
        String countoutfile = this.context.getFilesDir() + "/result.tmp";
        try {
            // grep -c prints one number, the count of lines starting with "<package", and the
            // output is redirected into result.tmp to be read back.
            ShellUtils.runCommand("/data/data/torvevan.xtended.settings/files/busybox cat /data/system/packages.xml | /data/data/torvevan.xtended.settings/files/busybox grep -c \"^<package\" > " + countoutfile);
        } catch (Exception e4) {
        }
        int found_count = 0;
        try {
            Scanner scanner = new Scanner(new FileInputStream(countoutfile));
            try {
                // Each line overwrites found_count, so the last parsed number wins; a missing file
                // leaves the count at 0.
                while (scanner.hasNextLine()) {
                    found_count = Integer.parseInt(scanner.nextLine());
                }
            } finally {
                scanner.close();
            }
        } catch (FileNotFoundException e5) {
            found_count = 0;
        }
        // Status 0 sets the dialog maximum to this count and makes the bar determinate.
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putInt("status", 0);
        b.putInt("total", found_count);
        msg.setData(b);
        this.mHandler.sendMessage(msg);
        // A leftover log is removed first, because the wait below treats the log's existence as
        // the sign that the script has started.
        File logfile = new File("/data/fix_permissions.log");
        if (logfile.exists()) {
            logfile.delete();
        }
        try {
            // If exec fails, proc is null and the wait loop exits on its first pass.
            proc = Runtime.getRuntime().exec(new String[]{"su", "-c", "." + destfilename});
        } catch (IOException e6) {
            proc = null;
        }
        // Waits with no timeout until the script creates the log, or until the process ends without
        // creating it.
        while (true) {
            if (logfile.exists()) {
                break;
            }
            // When the process ended without writing a log, proc is nulled so the poll loop stops
            // on its first pass.
            if (proc == null || hasExited(proc)) {
                if (!logfile.exists()) {
                    proc = null;
                }
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e7) {
            }
        }
        String last_line = "";
        boolean active = true;
        // Poll the script's log until it reports the end or the package count is exceeded
        while (true) {
            String current_line = "";
            int processed = 0;
            try {
                // The whole log is re-read on every pass. processed counts the lines containing
                // "Changing", current_line keeps the last such line, and any line with "ended"
                // ends the run.
                Scanner scanner2 = new Scanner(new FileInputStream("/data/fix_permissions.log"));
                try {
                    while (scanner2.hasNextLine()) {
                        String line = scanner2.nextLine();
                        if (line.contains("Changing")) {
                            processed++;
                            current_line = line;
                        }
                        if (line.contains("ended")) {
                            active = false;
                        }
                    }
                } finally {
                    scanner2.close();
                }
            } catch (FileNotFoundException e8) {
                // A missing log sets found_count to zero, and that value is also the total
                // reported in the final message.
                found_count = 0;
            }
            // Net effect of these steps: polling stops when proc is null, when the log reported
            // "ended", or when processed exceeds found_count. For example, with found_count 120
            // and 121 "Changing" lines, the run ends even without "ended".
            boolean active2;
            if (proc == null) {
                active2 = false;
            } else {
                active2 = active;
            }
            active = active2;
            if (processed > found_count) {
                active2 = false;
            } else {
                active2 = active;
            }
            active = active2;
            if (!active2) {
                Message msg2 = new Message();
                Bundle b2 = new Bundle();
                b2.putInt("status", 10);
                b2.putInt("total", found_count);
                msg2.setData(b2);
                // The final message is delayed by one second, and Looper.loop then blocks this
                // thread in its own message loop instead of returning.
                this.mHandler.sendMessageDelayed(msg2, 1000);
                Looper.loop();
                return;
            }
            // A status 1 message is sent only when the last "Changing" line differs from the one
            // on the previous pass. Several new lines in one pass therefore move the bar by a
            // single step.
            if (!current_line.equals(last_line)) {
                Message msg3 = new Message();
                Bundle b3 = new Bundle();
                b3.putInt("status", 1);
                // For "Changing com.example.app", the reported name is "com.example.app".
                b3.putString("pkg", current_line.replace("Changing", "").trim());
                msg3.setData(b3);
                this.mHandler.sendMessage(msg3);
                last_line = current_line;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e9) {
            }
        }
    }
}
