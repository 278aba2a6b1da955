/*
 * Keeps a grid cell's icon and label views so IconPickerAdapter can rebind recycled cells.
 */
package torvevan.xtended.settings.Activities;

import android.support.v7.widget.AppCompatTextView;
import android.widget.ImageView;

public class IconViewHolder {
    public ImageView icon;
    public AppCompatTextView label;
}
