/*
 * Receives messages for the bug-report activity through a weak reference. Only code 200 is
 * handled: it closes the progress dialog if it is showing and refreshes the toggle text. Other
 * codes, or a collected activity, are ignored.
 */
package torvevan.xtended.settings.Activities;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ReportHandler extends Handler {
	private final WeakReference reportRef;

	public ReportHandler(BugReport report) {
		reportRef = new WeakReference(report);
	}

	@Override
	public void handleMessage(Message msg) {
	    BugReport report = (BugReport) reportRef.get();
	    if (report != null) {
		    switch (msg.what) {
			    case 200:
			    	try {
						if (report.progressDialog != null && report.progressDialog.isShowing()) {
							report.progressDialog.dismiss();
						}
			    	} catch (Throwable t) {
			    	}
			    	report.updateToggleText();
			    	break;
		    };
	    }
	}
}
