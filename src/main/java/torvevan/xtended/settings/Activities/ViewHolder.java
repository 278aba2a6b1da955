/*
 * Stored as a picker row's tag, so a recycled row's label and icon are reused directly.
 */
package torvevan.xtended.settings.Activities;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;

public class ViewHolder
{
	public AppCompatTextView label;
	public AppCompatImageView icon;
}
