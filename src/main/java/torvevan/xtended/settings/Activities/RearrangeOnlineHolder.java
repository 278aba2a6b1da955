/*
 * Holds one rearrange row's views: a title text view plus drag-handle, icon and checkbox image
 * views, all public and null until assigned.
 */
package torvevan.xtended.settings.Activities;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;

public class RearrangeOnlineHolder {
    public AppCompatTextView title;
    public AppCompatImageView dragHandle;
    public AppCompatImageView icon;
    public AppCompatImageView checkBox;
}
