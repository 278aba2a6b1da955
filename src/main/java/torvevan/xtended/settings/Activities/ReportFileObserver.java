/*
 * For each event that carries a file name, it adds that name, resolved under the service's
 * screenshots directory, to the collected files and cancels notification 789.
 */
package torvevan.xtended.settings.Activities;

import android.os.FileObserver;

import java.io.File;

final class ReportFileObserver extends FileObserver {

	ReportFileObserver(String path, int mask) {
		super(path, mask);
	}

	@Override
	public void onEvent(int event, String path) {
		if (path != null) {
			final File screenshot = new File(BugReportService.screenshotsDir, path);
			BugReportService.screenshotFiles.add(screenshot);
			try {
				BugReportService.notificationManager.cancel(789);
			} catch (Exception e) {
			}
		}
	}
}
