/*
 * Plain holder for one RearrangeLISTEQS row: the label shown, the key saved, the icon name and
 * whether the toggle is on.
 */
package torvevan.xtended.settings.Activities;

public class RearrangeListItem {
    String label;
    String key;
    String iconName;
    boolean enabled;
    final RearrangeLISTEQS owner;

    /**
     * Icon precedes Key in this signature, so QsToggleAdapter.addItem passes its key argument
     * before enabled.
     */
    public RearrangeListItem(RearrangeLISTEQS RearrangeLISTEQS, String label, String Icon, String Key, boolean enabled) {
        this.owner = RearrangeLISTEQS;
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
