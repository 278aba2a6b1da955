/*
 * One RearrangeSense row: label, preference key, icon name and checked state; the constructor
 * takes them as name, icon, key, checked.
 */
package torvevan.xtended.settings.Activities;

public class SenseItem {
    final RearrangeSense owner;
    String label = null;
    String key = null;
    String iconName = null;
    boolean checked = false;

    public SenseItem(RearrangeSense owner, String name, String icon, String checkboxKey, boolean on) {
        this.owner = owner;
        label = name;
        key = checkboxKey;
        iconName = icon;
        checked = on;
    }
}
