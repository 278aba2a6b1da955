/*
 * Copies the bundled "sqlite3" and "reboot" assets into the app's files directory on a background
 * thread and marks them executable. It then uses sqlite3 to delete every row whose name starts
 * with "torvevan_" from the system table of the settings provider database. A binary is copied
 * only when it is absent. A failed copy deletes the partial file, so the next run tries again.
 */
package torvevan.xtended.settings;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import torvevan.xtended.settings.Main_Tools.AppUtils;

import garvetia.ShellUtils;

class InstallAssetsTask extends AsyncTask<Void, Void, Void> {
	final Receivers receivers;
	final Context context;

	InstallAssetsTask(Receivers paramReceivers, Context paramContext) {
		receivers = paramReceivers;
		context = paramContext;
	}

	protected Void installBinaries(Void... paramVarArgs) {
		{
			int count;
			InputStream Sqlite, Update;
			FileOutputStream UpdateSc;
			final String sqlpath = context.getFilesDir().getPath() + "/sqlite3";
			try {
				if (!AppUtils.fileExists(sqlpath)) {
					Sqlite = context.getAssets().open("sqlite3");
					UpdateSc = new FileOutputStream(sqlpath);
					byte[] zeug = new byte[1024];
					// Copies in 1024-byte chunks until read returns -1. Each write passes count,
					// so a short last chunk writes only the bytes actually read.
					while ((count = Sqlite.read(zeug)) != -1) {
						UpdateSc.write(zeug, 0, count);
					}
					Sqlite.close();
					UpdateSc.flush();
					UpdateSc.close();
				}
			}
			catch (IOException ignored) {
				new File(sqlpath).delete();
			}
			// This clean-up runs on every execution while the binary exists, not just after the
			// first copy. Shell failures are swallowed.
			if (AppUtils.fileExists(sqlpath)) {
				try {
					ShellUtils.runCommand("chmod 755 " + sqlpath);
					ShellUtils.runCommand(sqlpath + " /data/data/com.android.providers.settings/databases/settings.db \"delete from system where name like 'torvevan_%'\"");
				} catch (Exception ignored) {}
			}
			final String rebpath = context.getFilesDir().getPath() + "/reboot";
			try {
				if (!AppUtils.fileExists(rebpath)) {
					Update = context.getAssets().open("reboot");
					UpdateSc = new FileOutputStream(rebpath);
					byte[] zeug = new byte[1024];
					while ((count = Update.read(zeug)) != -1) {
						UpdateSc.write(zeug, 0, count);
					}
					Update.close();
					UpdateSc.flush();
					UpdateSc.close();
				}
			}
			catch (IOException ignored) {
				new File(rebpath).delete();
			}
			// The reboot binary is only made executable here; nothing in this task runs it.
			if (AppUtils.fileExists(rebpath)) {
				try {
					ShellUtils.runCommand("chmod 755 " + rebpath);
				}
				catch (Exception ignored) {}
			}
		}
		return null;
	}

	@Override
	protected Void doInBackground(Void... paramVarArgs) {
		return installBinaries(paramVarArgs);
	}
}
