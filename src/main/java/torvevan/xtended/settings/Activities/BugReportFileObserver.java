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
			// against screenRecordingsDir.
			File inotifyProof = new File(BugReportService.screenRecordingsDir,file);
			BugReportService.recordingFiles.add(inotifyProof);
			try {
				// Failures cancelling the notification are ignored so one event cannot stop the
				// observer.
				BugReportService.notificationManager.cancel(33436);
			} catch (Exception ex) {
			}
		}
	}
}
