/*
 * Recreates the icon selector activity whenever the icon-picker dialog that SelectorHandler shows
 * is dismissed, so the app list is rebuilt with the current choices.
 */
package torvevan.xtended.settings.Activities;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final SelectorHandler handler;
    final AppIcon_Selector selector;

    DismissListener(SelectorHandler handler, AppIcon_Selector selector) {
        this.handler = handler;
        this.selector = selector;
    }

    public void onDismiss(DialogInterface dialog) {
        this.selector.recreate();
    }
}
