package garvetia;

import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

/**
 * The screens' handle on the support action bar of a ToolbarActivity. Titles given as resource
 * ids are kept, so refresh can read them again after the language was changed.
 */
public class ActionBarCompat {

    private final AppCompatActivity activity;
    private final ActionBar actionBar;
    private int titleRes;
    private int subtitleRes;
    private CharSequence title;
    private CharSequence subtitle;

    ActionBarCompat(AppCompatActivity activity, ActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    public void setIcon(int resId) {
        actionBar.setIcon(resId);
    }

    public void setTitle(int resId) {
        setTitle(activity.getString(resId));
        titleRes = resId;
    }

    public void setTitle(CharSequence text) {
        actionBar.setTitle(text);
        title = text;
        titleRes = 0;
    }

    public void setSubtitle(int resId) {
        setSubtitle(activity.getString(resId));
        subtitleRes = resId;
    }

    public void setSubtitle(CharSequence text) {
        actionBar.setSubtitle(text);
        subtitle = text;
        subtitleRes = 0;
    }

    public void setHomeAsUpEnabled(boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        actionBar.setBackgroundDrawable(drawable);
    }

    /**
     * Reads the title and subtitle set here from resource ids again, in the current language.
     * A text someone else put on the bar since then is left as it is.
     */
    public void refresh() {
        if (titleRes != 0 && TextUtils.equals(actionBar.getTitle(), title)) {
            setTitle(titleRes);
        }
        if (subtitleRes != 0 && TextUtils.equals(actionBar.getSubtitle(), subtitle)) {
            setSubtitle(subtitleRes);
        }
    }

    /**
     * Has the activity build the bar's menu items again.
     */
    public void invalidate() {
        activity.supportInvalidateOptionsMenu();
    }
}
