/*
 * Each tap flips the report's enabled flag and swaps the button icon to match; the flag later
 * decides whether a starting report also begins a silent screen recording.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

import torvevan.xtended.settings.R;

class VideoToggleListener implements View.OnClickListener {

	final VideoButtonSetup owner;
	
	VideoToggleListener(VideoButtonSetup me) {
		owner = me;
	}
	
	@Override
	public void onClick(View v) {
        owner.report.enabled = !owner.report.enabled;
        if (owner.report.enabled) {
            owner.report.fab.setImageResource(R.drawable.torvevan_settings_fab_video_on);
        } else {
            owner.report.fab.setImageResource(R.drawable.torvevan_settings_fab_video_off);
        }
    }
}
