/*
 * Data for one RearrangeOnline row: title, preference key, icon name and checked flag, plus the
 * owning activity.
 */
package torvevan.xtended.settings.Activities;

public class RearrangeOnlineItem {
    final RearrangeOnline owner;
    String title = null;
    String key = null;
    String iconName = null;
    boolean checked = false;

    /**
     * Arguments come in the order name, icon, key, checked.
     */
    public RearrangeOnlineItem(RearrangeOnline owner, String name, String icon, String checkboxKey, boolean on) {
        this.owner = owner;
        title = name;
        key = checkboxKey;
        iconName = icon;
        checked = on;
    }
}
