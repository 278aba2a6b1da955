/*
 * Caches the four child views of one list row, so getView can rebind a recycled row without
 * rebuilding it.
 */
package torvevan.xtended.settings.Activities;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;

public class ApmItemHolder {
	public AppCompatTextView label;
	public AppCompatImageView checkButton;
	public AppCompatImageView icon;
	public AppCompatImageView dragHandle;
}
