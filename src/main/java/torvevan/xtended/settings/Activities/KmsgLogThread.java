/*
 * Captures kernel log lines on a background thread and writes them to a file when stopped.
 * startCapture records the output path and starts run. run prepares the logcat binary from the
 * app's assets, runs it under su with cat /proc/kmsg, and appends every line to output while
 * holding lock. stopCapture kills the reader process so the loop ends, then takes lock and writes
 * the buffer to outputPath.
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

public class KmsgLogThread extends Thread {
	/**
	 * run holds lock for the entire capture, so the write in stopCapture waits until reading has
	 * ended.
	 */
	final Object lock = new Object();
	StringBuilder output;
	String outputPath = null;
	Process process = null;

	public void stopCapture() {
		try {
			// pkill -f matches full command lines, ending any process that reads /proc/kmsg;
			// failures are ignored.
			ShellUtils.runCommand(BugReportService.instance.getFilesDir().getPath()+"/busybox pkill -f /proc/kmsg");
		} catch (Exception ex) {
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
				BufferedWriter fw = new BufferedWriter(new FileWriter(outputPath));
				fw.write(output.toString());
				fw.close();
			} catch (Exception e) {
			}
		}
	}

	public void startCapture(String path) {
		// Java allows one start per Thread object, so each capture needs a new KmsgLogThread.
		outputPath = path;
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
			String busyboxpath = BugReportService.instance.getFilesDir().getPath() + "/logcat";
			try {
				// The binary is copied into the files directory in 1 KB chunks only when absent;
				// later captures reuse it.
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
				// A failed copy removes the partial file so the next run copies again, and this
				// run ends with empty output.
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
				// Runs the binary under root with cat /proc/kmsg as its arguments; if exec fails,
				// the thread ends without capturing.
				process = Runtime.getRuntime().exec(new String[]{"su", "-c", logcatCommand, "cat", "/proc/kmsg"});
			} catch (IOException e) {
				return;
			}

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			String newline = System.getProperty("line.separator");
			String line;

			try {
				while ((line = reader.readLine()) != null) {
					output.append(line);
					output.append(newline);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
