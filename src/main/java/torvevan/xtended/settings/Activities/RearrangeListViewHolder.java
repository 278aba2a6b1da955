package torvevan.xtended.settings.Activities;

/**
 * Views of one row, stored as the row's tag so they are built only once.
 */
public class RearrangeListViewHolder {
    public android.support.v7.widget.bm label;
    public android.support.v7.widget.au icon;
    public android.support.v7.widget.au toggle;
    public android.support.v7.widget.au dragHandle;
}
