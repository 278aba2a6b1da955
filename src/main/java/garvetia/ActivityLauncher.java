/*
 * Static wrapper that passes an intent array and options straight to Context.startActivities.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class ActivityLauncher {
    static public void startActivities(Context context, Intent[] intents, Bundle options) {
        context.startActivities(intents, options);
    }
}
