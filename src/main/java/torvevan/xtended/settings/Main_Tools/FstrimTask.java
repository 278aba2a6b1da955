/*
 * Runs fstrim on the cache, data and system mounts as root, using a busybox binary that is copied
 * from the app assets into the files directory on first use, and joins all command output into one
 * text block. When showDialog is set, the caller's progress dialog is shown before the work
 * starts. The copy and the shell commands run off the main thread. The text is then shown either
 * in an alert dialog, which replaces the progress dialog, or as a long toast.
 */
package torvevan.xtended.settings.Main_Tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;
import garvetia.ShellUtils;

final class FstrimTask extends AsyncTask {
	final boolean showDialog;
	final ProgressDialog progressDialog;
	final Context context;

	FstrimTask(boolean b, ProgressDialog dialog, Context c) {
		this.showDialog = b;
		this.progressDialog = dialog;
		this.context = c;
	}

	/**
	 * Returns an empty string if the asset copy fails. Otherwise returns every command's standard
	 * output in order, each line ending in a newline.
	 */
	protected String runFstrimCommands(Void... args) {
		String fstrim = "";
        String busyboxPath = context.getFilesDir().getPath() + "/busybox";
        
        try {
			if (!AppUtils.fileExists(busyboxPath)) {
			    InputStream assetsIn = context.getAssets().open("busybox");
			    FileOutputStream out = new FileOutputStream(busyboxPath);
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
			// Deleting the partly written binary makes the next run's existence check copy it
			// again instead of using a truncated file.
			new File(busyboxPath).delete();
			return fstrim;
		}
        
		if (AppUtils.fileExists(busyboxPath)) {
			try {
				// The copied file is made executable before any command uses it. A chmod failure
				// is ignored and the commands still run.
				ShellUtils.runCommand("chmod 755 "  + busyboxPath);
			} catch (Exception e) {
			}
	        
	        ArrayList<String[]> list = new ArrayList<String[]>();

	        // Each localised heading is echoed just before the fstrim for its mount, so every
	        // result follows its label.
	        list.add(new String[] {"su", "-c", "echo",
	                context.getString(R.string.torvevan_settings_advanced_fstrim_result)
	        });

	        list.add(new String[] {"su", "-c", "echo",
	                context.getString(R.string.torvevan_settings_advanced_fstrim_cache)
	        });
	        list.add(new String[] {"su", "-c", busyboxPath, "fstrim", "-v", "cache"});

	        list.add(new String[] {"su", "-c", "echo",
	                context.getString(R.string.torvevan_settings_advanced_fstrim_data)
	        });
	        list.add(new String[] {"su", "-c", busyboxPath, "fstrim", "-v", "data"});

	        list.add(new String[] {"su", "-c", "echo",
	                context.getString(R.string.torvevan_settings_advanced_fstrim_system)
	        });
	        list.add(new String[] {"su", "-c", busyboxPath, "fstrim", "-v", "system"});

	        String s;
	        for (int i = 0; i < list.size(); i++) {
	            try {
	                Process process = Runtime.getRuntime().exec(list.get(i));
	                BufferedReader reader = new BufferedReader(
	                        new InputStreamReader(process.getInputStream()));
	                while ((s = reader.readLine()) != null) {
	                    // Lines from the first command, the result heading, get an extra newline,
	                    // which leaves a blank line before the per-mount sections.
	                    if(i == 0) s += "\n";
	                    fstrim += s + "\n";
	                }
	                // Output is read to end of stream before destroy. An exec failure skips only
	                // that one command.
	                process.destroy();
	            } catch (IOException e) {
	            }
	        }
		}
        return fstrim;
    }

    protected void showResult(String s) {
        if (showDialog) {
            new AlertDialog.Builder(context).setMessage(s).show();
            try {
                // Any dismiss error is swallowed, so the result dialog stays shown.
                progressDialog.dismiss();
            } catch (Throwable t) {
            }
        } else {
            Toast.makeText(context, s, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return runFstrimCommands((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showResult((String) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog)
            progressDialog.show();
    }
}
