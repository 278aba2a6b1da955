/*
 * One tile row in RearrangeTile: label, preference key, icon name and checked state, passed to the
 * constructor as name, icon, key, checked.
 */
package torvevan.xtended.settings.Activities;

public class TileItem {
    final RearrangeTile owner;
    String label = null;
    String key = null;
    String iconName = null;
    boolean checked = false;

    public TileItem(RearrangeTile owner, String name, String icon, String checkboxKey, boolean on) {
        this.owner = owner;
        label = name;
        key = checkboxKey;
        iconName = icon;
        checked = on;
    }
}
