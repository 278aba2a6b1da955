/*
 * Captures timestamped logcat output on a background thread and saves the part between two marker
 * lines. startCapture sets the path and markers, then starts run. run installs the logcat binary
 * from assets if needed, runs it under su and appends lines to output while holding lock.
 * stopCapture kills logcat so the loop in run ends, trims the buffer after the end marker and
 * writes it to outputPath.
 */
package torvevan.xtended.settings.Activities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import torvevan.xtended.settings.Main_Tools.AppUtils;

import garvetia.ShellUtils;

public class LogcatThread extends Thread {
	final Object lock = new Object();
	StringBuilder output;
	String outputPath = null;
	/**
	 * Empty markers turn off both trimming steps; startCapture sets both before the thread starts,
	 * so run sees them.
	 */
	String startMarker = "";
	String endMarker = "";
	Process process = null;

	public void stopCapture() {
		try {
			// Killing logcat first closes the stream that run reads, which lets run exit and
			// release lock for the write below.
			ShellUtils.runCommand(BugReportService.instance.getFilesDir().getPath()+"/busybox pkill logcat");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (process != null) {
				try {
					process.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		synchronized (lock) {
			try {
				//drop everything after the end marker, if set
				if (!endMarker.equals("")) {
					// The cut falls right after the first end marker, so its trailing line
					// separator goes too; lines START, a, END, b keep START, a and END.
					int endLocation = output.indexOf(endMarker);
					if (endLocation != -1) {
						output.delete(endLocation + endMarker.length(), output.length());
					}
				}
				BufferedWriter fw = new BufferedWriter(new FileWriter(outputPath));
				fw.write(output.toString());
				fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void startCapture(String path) {
		outputPath = path;
		startMarker = "---------- XTENDED BUG REPORT STARTED --------------";
		endMarker = "----------- XTENDED BUG REPORT ENDED ---------------";
		if (this.isAlive()) {
			if (process != null) {
				stopCapture();
			}
		}

		//start the run()
		start();
	}

	@Override
	public void run() {
		synchronized (lock) {
			output = new StringBuilder();
			// A missing binary is copied from assets once; a failed copy deletes the partial file
			// and ends the thread.
			String busyboxpath = BugReportService.instance.getFilesDir().getPath() + "/logcat";
			try {
				if (!AppUtils.fileExists(busyboxpath)) {
					InputStream in = BugReportService.instance.getAssets().open("logcat");
					FileOutputStream newbusybox = new FileOutputStream(busyboxpath);
					byte[] buffer = new byte[1024];
					while (true) {
						int read = in.read(buffer);
						if (read == -1)
							break;
						newbusybox.write(buffer, 0, read);
					}
					in.close();
					newbusybox.flush();
					newbusybox.close();
				}
			} catch (IOException ex) {
				new File(busyboxpath).delete();
				return;
			}

			if (AppUtils.fileExists(busyboxpath)) {
				try {
					ShellUtils.runCommand("chmod 755 " + busyboxpath);
				} catch (Exception ex) {
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
			}
			String logcatCommand = busyboxpath;
			try {
				// -v time adds a timestamp to each line; a failed exec ends the capture with empty
				// output.
				process = Runtime.getRuntime().exec(new String[]{"su", "-c", logcatCommand, "-v", "time"});
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			String newline = System.getProperty("line.separator");
			String line;

			try {
				while ((line = reader.readLine()) != null) {
					// Each start-marker line discards what came before, so the file begins at the
					// last start marker seen; with lines x, START, a, the saved text starts at
					// START.
					if (!startMarker.equals("") && line.contains(startMarker)) {
						output = new StringBuilder();
					}
					output.append(line);
					output.append(newline);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
