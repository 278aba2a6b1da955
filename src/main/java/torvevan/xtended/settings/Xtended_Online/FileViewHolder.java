/*
 * Holds a row's three views so that recycled rows in getView skip findViewById.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.widget.ImageView;
import android.widget.TextView;

public class FileViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView author;
}
