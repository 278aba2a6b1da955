package torvevan.xtended.settings.Activities;

/**
 * Caches a row's child views so a reused row needs no lookups.
 */
public class RearrangeMainHolder {
	public android.support.v7.widget.au checkBox = null;
	public android.support.v7.widget.au icon = null;
	public android.support.v7.widget.au dragHandle = null;
	public android.support.v7.widget.bm title = null;
}
