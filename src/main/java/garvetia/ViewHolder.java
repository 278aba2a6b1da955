package garvetia;

import android.support.v7.widget.SwitchCompat;

/**
 * Child views of one recycled menu row; toggle is unused in group rows.
 */
public class ViewHolder {

	// Variables
	public android.support.v7.widget.au icon;
	public android.support.v7.widget.bm title;
	public SwitchCompat toggle;
	
}
