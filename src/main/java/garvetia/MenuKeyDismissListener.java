/*
 * Key listener for the popup's list. The first key-down of any key dismisses
 * LauncherHooks.menuPopup if it is showing, clears it, and consumes the event.
 */
package garvetia;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyDismissListener implements View.OnKeyListener {
    final MenuPopupHook owner;

    MenuKeyDismissListener(MenuPopupHook owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean dismissKey = false;
        // Repeats and key-up events return false and pass on unhandled.
        if (keyEvent.getRepeatCount() == 0 && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (LauncherHooks.menuPopup.isShowing()) {
                LauncherHooks.menuPopup.dismiss();
                // Clearing the shared field lets MenuPopupHook and MenuPopupToggleTask see that no
                // popup is open.
                LauncherHooks.menuPopup = null;
            }
            dismissKey = true;
        }
        return dismissKey;
    }
}
