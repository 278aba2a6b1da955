package garvetia;

import android.content.ComponentName;
import android.content.Intent;

/**
     * Functional interface for creating an Intent from a ComponentName.
     */
interface IntentResolver {
        /**
         * Returns the Intent to use for the given component.
         */
        Intent resolve(ComponentName component);
    }
