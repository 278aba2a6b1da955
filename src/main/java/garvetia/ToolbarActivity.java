package garvetia;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities. The AppCompat themes give the window an action bar, which the
 * screens reach through getActionBarCompat (or plain getSupportActionBar).
 */
public class ToolbarActivity extends AppCompatActivity {

    private ActionBarCompat actionBarCompat;

    /**
     * The window's action bar, or null while there is none: before the first setContentView, or
     * with a theme that has no action bar. One wrapper per activity, so refresh knows what it set.
     */
    public ActionBarCompat getActionBarCompat() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return null;
        }
        if (actionBarCompat == null) {
            actionBarCompat = new ActionBarCompat(this, actionBar);
        }
        return actionBarCompat;
    }
}
