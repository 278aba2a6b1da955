package garvetia;

import android.content.Context;
import android.content.Intent;

/**
 * Starts several activities at once, without launch options.
 */
class HoneycombIntents {
    static void startActivities(Context context, Intent[] intents) {
        context.startActivities(intents);
    }
}
