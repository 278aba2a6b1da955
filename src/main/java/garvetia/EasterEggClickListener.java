/*
 * Counts taps on the banner within a 20-second window. The 5th tap shows a toast and the 15th
 * plays the default notification sound. The 30th tap, and every later one inside the window, opens
 * the Video activity.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import java.util.Calendar;

import torvevan.xtended.settings.Activities.Video;

/**
 * The Main Class Clicking Image Easter Egg
 * Holds all of the main Code and Logic inside.
 */

class EasterEggClickListener implements Preference.OnPreferenceClickListener {
    final Context context;
    final AboutFragment fragment;
    private int clickCount;
    /**
     * Holds -1 before the first tap and 0 after a reset. Otherwise it is the time in milliseconds
     * of the first tap in the current window.
     */
    private long timeCompare;

    EasterEggClickListener(AboutFragment aboutFragment, Context appContext) {
        this.fragment = aboutFragment;
        this.context = appContext;
        this.clickCount = 0;
        this.timeCompare = -1;
    }

    public boolean onPreferenceClick(Preference preference) {
        boolean returnValue = false;
        long currentTime = Calendar.getInstance().getTimeInMillis();
        this.clickCount++;
        switch (this.clickCount) {
            case 5:
                Toast.makeText(fragment.getActivity(), "Maybe something here?", Toast.LENGTH_SHORT).show();
                break;
            case 15:
                try {
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone rt = RingtoneManager.getRingtone(context, notification);
                    rt.play();
                } catch (Exception e) {
                }
                break;
        }

        // On the first tap, -1 becomes 0, and the next check turns that 0 into the current time.
        // After a reset, the 0 is likewise replaced by the next tap's time.
        if (timeCompare == -1) {
            timeCompare += 1;
        }

        if (timeCompare == 0) {
            timeCompare = currentTime;
        }

        // Example: first tap at t=0. A tap at t=21000 exceeds 20000, resets both the count and the
        // window, and is not counted, so the next tap starts again at 1. A gap of exactly 20000 ms
        // neither resets nor launches.
        if (this.clickCount < 30) {
            if (currentTime - timeCompare > 20000) {
                timeCompare = 0;
                clickCount = 0;
            }
        } else {
            if (currentTime - timeCompare < 20000) {
                Intent videoIntent = new Intent(fragment.getActivity(), Video.class);
                fragment.startActivity(videoIntent);

                returnValue = true;
            } else if (currentTime - timeCompare > 20000) {
                timeCompare = 0;
                clickCount = 0;
            }
        }

        return returnValue;
    }
}
