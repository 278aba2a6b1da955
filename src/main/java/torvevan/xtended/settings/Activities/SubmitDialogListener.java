/*
 * Completes a bug report when its submit dialog is confirmed. An empty description shows a
 * warning, and closing the warning reopens the report dialog. Otherwise the description is saved
 * and the service's watching and two notifications stop. The report files are then collected and
 * the directory is zipped into a sibling .zip and deleted. Finally the web view shows where the
 * zip went.
 */
package torvevan.xtended.settings.Activities;

import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v4.app.NotificationManagerCompat;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

class SubmitDialogListener implements DialogInterface.OnClickListener {

	final BugReport report;
	final EditText text;
	final WebView webView;
	final String dir;
	
	SubmitDialogListener(BugReport ref, EditText eText, WebView wView, String directory) {
		report = ref;
		text = eText;
		webView = wView;
		dir = directory;
	}
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Save description to file
        String description = text.getText().toString();
        if (description.isEmpty()) {
        	new AlertDialog.Builder(report)
				.setMessage(R.string.torvevan_settings_bug_reports_desc)
				.setOnDismissListener(new DismissListener2(this))
				.show();
        }
        else {
            // A failed write is ignored, so the report is still zipped, just without
            // description.txt.
            try {
                BufferedWriter out = new BufferedWriter(new FileWriter(dir + "/description.txt"));
                out.write(description);
                out.close();
            } catch (IOException e) {
                // Unable to write file
            }
            // Stop watching for new screenshots and recordings
            BugReportService.screenshotObserver.stopWatching();
            BugReportService.recordingObserver.stopWatching();
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(report);
            notificationManager.cancel(789);
            notificationManager.cancel(33436);
            // The order matters: collection comes before zipping, and deletion comes after it,
            // because the zip is built from the directory's contents.
            BugReportService.collectReportFiles();
            report.zipDirectory(dir, dir + ".zip");
            BugReport.deleteRecursively(new File(dir));
            // Removes the .BugReports folder path from dir, so the message shows the zip's name
            // relative to that folder.
            String savedTo = report.getString(R.string.torvevan_settings_bug_reports_saved) + " :<br><br>" + dir.replace(AppUtils.getXtendedDir(".BugReports"), "") + ".zip";
            TypedArray a = report.obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
            int colorBackground = a.getColor(0, Integer.MIN_VALUE);
            a.recycle();
            // The text is white on a dark theme background and black on a light one.
            final String color = AppUtils.isDarkColor(colorBackground) ? "\"white\"" : "\"black\"";
            webView.loadDataWithBaseURL(null, "<font color=" + color + report.getString(R.string.torvevan_settings_bug_reports_result) + "<br><b>" + savedTo + "</b></font>", "text/html", "utf-8", null);
            Toast.makeText(report, R.string.torvevan_settings_bug_reports_saved, Toast.LENGTH_LONG).show();
        }
	}
}
