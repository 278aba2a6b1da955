/*
 * Zip-aligns every APK listed in /data/app with a zipalign binary copied from the app assets, and
 * reports progress to the UI through ZipAlignHandler messages. The constructor runs on the
 * caller's thread: it builds the result dialog, copies the binary and makes it executable. run
 * then lists /data/app into a temporary file, keeps the names containing ".apk" and runs a shell
 * script for each one that rewrites only misaligned files. The handler deletes the binary after
 * the final status 10 message, so each new thread copies it again.
 */
package torvevan.xtended.settings.Main_Tools;

import android.app.ProgressDialog;
import android.content.Context;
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
import java.util.ArrayList;
import java.util.Scanner;

import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;
import garvetia.ShellUtils;

public class ZipAlignThread extends Thread {
	private Handler handler;
	ProgressDialog progressDialog;
	AlertDialog.Builder dialogBuilder;
	String zipalignPath;
	Resources resources;
	private Context context;

	public ZipAlignThread(Context c, ProgressDialog pd) {
		this.context = c;
		// Created in the constructor rather than in run, so the handler binds to the constructing
		// thread's looper and can update the dialogs there.
		this.handler = new ZipAlignHandler(this);
		this.progressDialog = pd;

		this.dialogBuilder = new AlertDialog.Builder(context).setIcon(
				android.R.drawable.ic_dialog_info)
				.setTitle(R.string.torvevan_settings_advanced_zipalign_apks)
				.setPositiveButton(android.R.string.ok, new ZipAlignDialogListener(this));
		this.resources = context.getResources();
		
		zipalignPath = context.getFilesDir().getPath() + "/zipalign";
		
        try {
			if (!AppUtils.fileExists(zipalignPath)) {
				InputStream assetsIn = context.getAssets().open("zipalign");
				FileOutputStream out = new FileOutputStream(zipalignPath);
				byte[] buf = new byte[1024];
				int len;
				while ((len = assetsIn.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				assetsIn.close();
				out.flush();
				out.close();
			}
		} catch (IOException e) {
			// A failed copy removes the partial file so the next construction copies it again.
			new File(zipalignPath).delete();
			return;
		}
        
		if (AppUtils.fileExists(zipalignPath)) {
			try {
				ShellUtils.runCommand("chmod 755 "  + zipalignPath);
			} catch (Exception e) {
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void run() {
		// Prepares a looper for this worker thread. The Looper.loop call at the end keeps the
		// thread running after the last message is queued.
		Looper.prepare();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {

		}

		String tmpFile = context.getFilesDir() + "/result.tmp";

		Message zipAlignCv = new Message();
		Bundle b = new Bundle();
		b.putInt("status", -1); // Getting APKs
		zipAlignCv.setData(b);
		handler.sendMessage(zipAlignCv);

		try {
			// Lists with busybox ls, one name per line and with colour codes off so the names
			// parse cleanly. The chmod lets the app read the file the root shell wrote.
			ShellUtils.runCommand("/data/data/torvevan.xtended.settings/files/busybox ls -1 --color=never /data/app > " + tmpFile);
			ShellUtils.runCommand("chmod 777 " + tmpFile);
		} catch (Exception e) {
		}

		File pkgFile = new File(tmpFile);

		// If the listing file is missing, only a second -1 status is sent, one second later. The
		// count, per-APK and end messages below are all skipped.
		if (!pkgFile.exists()) {
			zipAlignCv = new Message();
			b = new Bundle();
			b.putInt("status", -1); // File Not Found
			zipAlignCv.setData(b);
			handler.sendMessageDelayed(zipAlignCv, 1000);
		} else {
			ArrayList<String> pkgs = new ArrayList<String>();

			try {
				Scanner sc = new Scanner(new FileInputStream(pkgFile));
				String line = null;
				while (sc.hasNextLine()) {
					line = sc.nextLine();
					// Keeps only lines containing ".apk", trimmed of surrounding whitespace.
					if (line.contains(".apk")) {
						pkgs.add(line.trim());
					}
				}
				sc.close();
			} catch (FileNotFoundException f) {
			}

			zipAlignCv = new Message();
			b = new Bundle();
			b.putInt("status", 0); // Aligning Apks
			b.putInt("total", pkgs.size());
			zipAlignCv.setData(b);
			handler.sendMessage(zipAlignCv);

			for (int i = 0; i < pkgs.size(); i++) {

				zipAlignCv = new Message();
				b = new Bundle();
				b.putInt("status", 1); // Aligning Apks
				b.putString("pkg", pkgs.get(i));
				zipAlignCv.setData(b);
				handler.sendMessage(zipAlignCv);

				// Single-quoting keeps a name with spaces or quotes as one word everywhere it
				// appears in the script.
				String pkg = shellQuote(pkgs.get(i));
				StringBuilder sb = new StringBuilder();
				// zipalign -c 4 checks the file. Only exit status 1 leads to writing an aligned
				// copy in /cache, copying it back over the original with cp -p (which keeps mode,
				// owner and times), then deleting the copy. Any other status leaves the APK
				// untouched.
				sb.append("chmod 755 " + zipalignPath + ";" + zipalignPath + " -c 4 /data/app/" + pkg + ";" + "\n");
				sb.append("ZIPCHECK=$?;" + "\n");
				sb.append("if [ $ZIPCHECK -eq 1 ]; then" + "\n");
				sb.append("chmod 755 " + zipalignPath + ";" + zipalignPath + " -f 4 "
						+ "/data/app/" + pkg + " " + "/cache/" + pkg + ";" + "\n");
				sb.append("if [ -e /cache/" + pkg + " ]; then" + "\n");
				sb.append("cp -f -p /cache/" + pkg + " " + "/data/app/" + pkg + ""
						+ "\n");
				sb.append("rm /cache/" + pkg + ";" + "\n");
				sb.append("fi;fi;");

				try {
					ShellUtils.runCommand(sb.toString());
				} catch (Exception e) {
				}
			}

			zipAlignCv = new Message();
			b = new Bundle();
			b.putInt("status", 10); // Process Ended
			b.putInt("total", pkgs.size());
			zipAlignCv.setData(b);
			// Sent after all the per-APK messages, with a 100 ms delay, and carries the count that
			// the handler shows in the result dialog.
			handler.sendMessageDelayed(zipAlignCv, 100);

			Looper.loop();
		}
	}

	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
