/*
 * Holds one menu row's icon, title and switch; group headers set only the title.
 */
package garvetia;

import android.support.v7.widget.SwitchCompat;

public class ViewHolder {

	// Variables
	public android.support.v7.widget.AppCompatImageView icon;
	public android.support.v7.widget.AppCompatTextView title;
	public SwitchCompat toggle;
	
}
