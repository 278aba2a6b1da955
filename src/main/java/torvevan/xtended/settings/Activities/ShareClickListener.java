/*
 * Shares a finished bug-report zip through ACTION_SEND, with the file as the stream and a
 * timestamped subject; if the file no longer exists, the tap does nothing.
 */
package torvevan.xtended.settings.Activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class ShareClickListener implements View.OnClickListener {

	final BugReport report;
	final String path;

	ShareClickListener(BugReport ref, String pathOfFile) {
		report = ref;
		path = pathOfFile;
	}

    public void onClick(View v) {
    	if ((new File(path)).exists()) {

    		// Attach the file to share
			Uri uri = Uri.fromFile(new File(path));

			// Set subject
			String date = new SimpleDateFormat("hh:mma, MMM dd, yyyy").format(new Date(System.currentTimeMillis()));
			String subj = String.format("BugReport (%s)", date);

			// Set up sharing intent
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			// The zip MIME type limits the chooser to apps that accept such attachments.
			sharingIntent.setType("application/zip");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subj);

			// Set up the intent chooser, then start the sharing intent
			Intent theIntent = Intent.createChooser(sharingIntent, null);
			theIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			report.startActivity(sharingIntent);
		}
    }
}
