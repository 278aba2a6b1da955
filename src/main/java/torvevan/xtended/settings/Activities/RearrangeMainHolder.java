/*
 * Caches a row's four child views on its tag, so a recycled row is rebound without looking them up
 * again.
 */
package torvevan.xtended.settings.Activities;

public class RearrangeMainHolder {
	public android.support.v7.widget.AppCompatImageView checkBox = null;
	public android.support.v7.widget.AppCompatImageView icon = null;
	public android.support.v7.widget.AppCompatImageView dragHandle = null;
	public android.support.v7.widget.AppCompatTextView title = null;
}
