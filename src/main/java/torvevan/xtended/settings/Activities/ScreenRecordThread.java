/*
 * Runs one screen recording off the main thread. It builds screenrecord options from the settings
 * preferences and runs the command through su, writing to Screen_Recording.tempVideoPath. It then
 * blocks reading the output until the process ends. Afterwards it posts code 100 to a
 * ScreenRecordHandler on the main looper, which finishes the recording 500 ms later.
 */
package torvevan.xtended.settings.Activities;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import torvevan.xtended.settings.Prefs;

class ScreenRecordThread extends Thread {
    final Screen_Recording owner;
    Process process = null;

    ScreenRecordThread(Screen_Recording screen_Recording) {
        this.owner = screen_Recording;
    }

    @Override
    public void run() {
        // Set before the command starts; this thread never clears it.
        Screen_Recording.recording = true;
        String extraScr = "";
        String bitratePref =
                Prefs.getSettingsPrefs(owner).getString("torvevan_settings_misc_scr_bitrate", "0");
        String sizePref =
                Prefs.getSettingsPrefs(owner).getString("torvevan_settings_misc_scr_size", "Auto");
        if (!sizePref.equalsIgnoreCase("Auto")) {
            extraScr = "--size " + sizePref + " ";
        }
        // The preference holds megabits, so "4" becomes "--bit-rate 4000000 ". A value that is not
        // an integer throws here, before the command runs.
        if (Integer.valueOf(bitratePref) != 0) {
            extraScr = extraScr + "--bit-rate " + String.valueOf(Integer.valueOf(bitratePref) * 1000000) + " ";
        }
        if (process == null) {
            try {
                process = Runtime.getRuntime().exec(new String[]{"su", "-c",
                        "screenrecord", extraScr + Screen_Recording.tempVideoPath});
                BufferedReader out = new BufferedReader(new InputStreamReader(
                        process.getInputStream()));
                // Reading to end of stream keeps the thread here until the command exits; an
                // IOException only ends this wait early.
                String realOutput = out.readLine();
                while (realOutput != null) {
                    realOutput = out.readLine();
                }
            } catch (IOException ex) {

            }
        }
        if (Screen_Recording.recordingState == 1) {
            Log.e("TORVEVAN SCREENRECORD", "TIMED OUT AND FORCING STOP!");
        }
        ScreenRecordHandler recordHandler = new ScreenRecordHandler(this, owner.getMainLooper());
        recordHandler.sendEmptyMessageDelayed(100, 500);
        process = null;
    }
}
