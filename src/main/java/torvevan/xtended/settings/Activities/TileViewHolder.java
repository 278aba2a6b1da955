package torvevan.xtended.settings.Activities;

import android.support.v7.widget.au;
import android.support.v7.widget.bm;

/**
 * Views of one row, stored as the row's tag so recycled rows are reused.
 */
public class TileViewHolder {
    public bm label;
    public au dragHandle;
    public au icon;
    public au checkBox;
}
