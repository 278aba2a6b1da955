package garvetia;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Resolves a component to the intent built by MainActivityIntents.
 */
class ComponentIntentResolver extends IntentResolverBase {
    @Override
    public Intent createComponentIntent(ComponentName component) {
        return MainActivityIntents.mainActivityIntent(component);
    }
}
