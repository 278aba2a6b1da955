/*
 * Starts a bug report from a tap. If the service is already running, the activity continues the
 * report itself. Otherwise it starts the service, goes to the home screen, starts a silent screen
 * recording when enabled is set, and closes the activity.
 */
package torvevan.xtended.settings.Activities;

import android.content.Intent;
import android.view.View;

class ReportClickListener implements View.OnClickListener {

	final BugReport report;
	
	ReportClickListener(BugReport ref) {
		report = ref;
	}
	
	@Override
	public void onClick(View v) {
		if (BugReportService.isRunning()) {
			report.startBugReport();
		} else {
			Intent service = new Intent(report,BugReportService.class);
	        report.startService(service);
	        Intent home = new Intent(Intent.ACTION_MAIN);
	        home.addCategory(Intent.CATEGORY_HOME);
	        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        report.startActivity(home);
	        if (report.enabled) {
		        Intent video_start = new Intent(report,Screen_Recording.class);
		        video_start.setAction("xtended.intent.action.SCREEN_RECORDING_START_SILENT");
		        report.startService(video_start);
	        }
	        report.finish();
		}
	}
}
