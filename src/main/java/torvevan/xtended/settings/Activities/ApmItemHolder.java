package torvevan.xtended.settings.Activities;

import android.support.v7.widget.au;
import android.support.v7.widget.bm;

/**
 * Caches the row's child views so recycled rows skip rebuilding.
 */
public class ApmItemHolder {
	public bm label;
	public au checkButton;
	public au icon;
	public au dragHandle;
}
