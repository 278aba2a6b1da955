package torvevan.xtended.settings.Activities;

import android.support.v7.widget.au;
import android.support.v7.widget.bm;

/**
 * View holder for one app list row.
 */
public class AppViewHolder {
    public au badge;
    public au icon;
    public bm summary;
    public bm title;
}
