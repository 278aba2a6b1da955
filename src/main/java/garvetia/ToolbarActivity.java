package garvetia;

import android.content.res.TypedArray;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import torvevan.xtended.settings.R;

/**
 * Base of the app's activities. The themes have no window action bar (the activities ask for no
 * title): each content view is put below a Toolbar that serves as the action bar, which the
 * screens reach through getActionBarCompat (or plain getSupportActionBar).
 */
public class ToolbarActivity extends AppCompatActivity {

    private ActionBarCompat actionBarCompat;

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        // A hidden action bar stays hidden on the new toolbar.
        if (getSupportActionBar() != null && !getSupportActionBar().isShowing()) toolbar.setVisibility(View.GONE);
        TypedArray a = obtainStyledAttributes(new int[] { R.attr.colorPrimary, R.attr.actionBarSize });
        toolbar.setBackgroundColor(a.getColor(0, 0));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                a.getDimensionPixelSize(1, ViewGroup.LayoutParams.WRAP_CONTENT)));
        a.recycle();
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
        setSupportActionBar(toolbar);
        // A new toolbar is a new action bar: the wrapper is made again on the next request.
        actionBarCompat = null;
    }

    /**
     * The activity's action bar, or null while there is none: before the first setContentView.
     * One wrapper per action bar, so refresh knows what it set.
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
