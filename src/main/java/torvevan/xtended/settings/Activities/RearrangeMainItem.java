/*
 * Holds one rearrangeable entry, with its display title, identifying key, icon name and a checked
 * flag that the check listener flips in place.
 */
package torvevan.xtended.settings.Activities;

public class RearrangeMainItem {
	final RearrangeMain activity;

	String title = null;
	String key = null;
	String iconName = null;
	boolean checked = false;

	public RearrangeMainItem(RearrangeMain act, String t, String icon, String k, boolean c) {
		activity = act;
		title = t;
		key = k;
		iconName = icon;
		checked = c;
	}

}
