package garvetia;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of a menu row.
 */
public class MenuItemHolder {
	/**
	 * Plain public fields with no checks; each is null until assigned.
	 */
	public ImageView checkView;
	public ImageView iconView;
	public TextView titleView;
}
