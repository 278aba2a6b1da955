package torvevan.xtended.settings.Activities;

import android.os.FileObserver;

import java.io.File;

final class BugReportFileObserver extends FileObserver {
	BugReportFileObserver(String path, int mask) {
		super(path, mask);
	}

	@Override
	public void onEvent(int event, String file) {
		if (file != null) {
			// The event only gives a name relative to the watched folder, so it is resolved
			// against logDir.
			File inotifyProof = new File(BugReportService.logDir,file);
			BugReportService.capturedFiles.add(inotifyProof);
			try {
				// Failures updating the notification are ignored so one event cannot stop the
				// observer.
				BugReportService.notifier.update(33436);
			} catch (Exception ex) {
			}
		}
	}
}
