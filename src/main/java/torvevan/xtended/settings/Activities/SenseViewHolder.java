/*
 * Keeps a Sense row's label, drag handle, icon and checkbox views so getView can rebind them
 * without building the row again.
 */
package torvevan.xtended.settings.Activities;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;

public class SenseViewHolder {
    public AppCompatTextView label;
    public AppCompatImageView dragHandle;
    public AppCompatImageView icon;
    public AppCompatImageView checkBox;
}
