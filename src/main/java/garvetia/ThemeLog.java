package garvetia;

import android.util.Log;

/**
 * Debug log of the theme resource lookups, under the tag ThemeResources already logs with.
 */
class ThemeLog {
    private static final String TAG = "HtcThemeUtils";

    static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * Logs the message with the stack of the given throwable, to show where the call came from.
     */
    static void logTrace(String message, Throwable trace) {
        Log.d(TAG, message, trace);
    }
}
