/*
 * Caches a row's four child views on its tag, so recycled rows are rebound without searching for
 * their children again.
 */
package torvevan.xtended.settings.Activities;

public class RearrangeMinorHolder {
	public android.support.v7.widget.AppCompatImageView checkBox = null;
	public android.support.v7.widget.AppCompatImageView icon = null;
	public android.support.v7.widget.AppCompatImageView dragHandle = null;
	public android.support.v7.widget.AppCompatTextView title = null;
}
