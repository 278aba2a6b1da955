/*
 * Sets the report screen's floating button to toggle recording and shows it with the icon for the
 * current enabled flag; being a Runnable, it can be posted to run later.
 */
package torvevan.xtended.settings.Activities;

import torvevan.xtended.settings.R;

class VideoButtonSetup implements Runnable {

	final BugReport report;
	
	VideoButtonSetup(BugReport ref) {
		report = ref;
	}
	
    public void run() {
    	report.fab.setOnClickListener(new VideoToggleListener(this));
    
        if (report.enabled) {
            report.fab.setImageResource(R.drawable.torvevan_settings_fab_video_on);
        } else {
            report.fab.setImageResource(R.drawable.torvevan_settings_fab_video_off);
        }
        report.fab.show();
    }
}
