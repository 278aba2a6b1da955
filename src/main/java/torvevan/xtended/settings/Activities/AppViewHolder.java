/*
 * Holds the four views of one app-list row so AppListAdapter.getView can rebind a recycled row
 * without rebuilding it.
 */
package torvevan.xtended.settings.Activities;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;

public class AppViewHolder {
    public AppCompatImageView badge;
    public AppCompatImageView icon;
    public AppCompatTextView summary;
    public AppCompatTextView title;
}
