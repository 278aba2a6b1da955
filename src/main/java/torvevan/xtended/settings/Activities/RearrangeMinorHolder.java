package torvevan.xtended.settings.Activities;

/**
 * Caches the views of one Minor row for reuse.
 */
public class RearrangeMinorHolder {
	public android.support.v7.widget.au checkBox = null;
	public android.support.v7.widget.au icon = null;
	public android.support.v7.widget.au dragHandle = null;
	public android.support.v7.widget.bm title = null;
}
