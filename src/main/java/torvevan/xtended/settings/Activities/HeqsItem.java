/*
 * Plain holder for one row of the RearrangeHEQS list: the label shown, the stored key, the icon
 * name and whether the row is switched on.
 */
package torvevan.xtended.settings.Activities;

public class HeqsItem {
    String label;
    String key;
    String iconName;
    boolean enabled;
    final RearrangeHEQS owner;

    /**
     * Icon comes before Key in this signature, so RearrangeHeqsAdapter.addItem reorders its own
     * arguments when it builds an item.
     */
    public HeqsItem(RearrangeHEQS RearrangeHEQS, String label, String Icon, String Key, boolean enabled) {
        this.owner = RearrangeHEQS;
        this.label = null;
        this.key = null;
        this.iconName = null;
        this.enabled = false;
        this.label = label;
        this.key = Key;
        this.iconName = Icon;
        this.enabled = enabled;
    }
}
