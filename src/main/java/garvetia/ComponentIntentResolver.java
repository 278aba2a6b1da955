/*
 * Resolves a component to the main-activity intent built by MainActivityIntents, in place of the
 * LauncherIntentFactory resolve step.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Intent;

class ComponentIntentResolver extends LauncherIntentFactory {
    @Override
    public Intent resolve(ComponentName component) {
        return MainActivityIntents.mainActivityIntent(component);
    }
}
