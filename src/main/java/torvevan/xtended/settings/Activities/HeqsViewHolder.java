/*
 * Cached child views of one HEQS row, kept as the row view's tag so recycled rows skip rebuilding.
 */
package torvevan.xtended.settings.Activities;

public class HeqsViewHolder {
    public android.support.v7.widget.AppCompatTextView label;
    public android.support.v7.widget.AppCompatImageView icon;
    public android.support.v7.widget.AppCompatImageView toggle;
    public android.support.v7.widget.AppCompatImageView dragHandle;
}
