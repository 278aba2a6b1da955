package garvetia;

import android.os.Handler;

/**
 * The handler ThemeResources keeps for its theme work. ThemeResources only declares it: nothing
 * creates one or posts to it.
 */
class ThemeHandler extends Handler {
}
