/*
 * Plain data for one rearrangeable row: display label, preference key, the package name its icon
 * is loaded from, and whether it is checked.
 */
package torvevan.xtended.settings.Activities;

public class ApmItem {
	String label = null;
	String key = null;
	String icon = null;
	boolean checked = false;
	final RearrangeAPM activity;

	public ApmItem(RearrangeAPM activity, String label, String packageName, String key, boolean checked) {
		this.activity = activity;
		this.label = label;
		this.key = key;
		this.icon = packageName;
		this.checked = checked;
	}
}
