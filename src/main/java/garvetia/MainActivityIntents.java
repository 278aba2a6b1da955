/*
 * Builds a main-activity Intent for the given component through Intent.makeMainActivity.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Intent;

class MainActivityIntents {
    public static Intent mainActivityIntent(ComponentName componentName) {
        return Intent.makeMainActivity(componentName);
    }
}
