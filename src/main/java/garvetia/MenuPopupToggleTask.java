/*
 * Posted by MenuPopupHook, toggles the shared popup: it dismisses the popup if it is showing, and
 * otherwise shows it over the anchor view.
 */
package garvetia;

import android.view.View;

class MenuPopupToggleTask implements Runnable {
    final MenuPopupHook owner;
    final View anchorView;

    MenuPopupToggleTask(MenuPopupHook owner, View anchorView) {
        this.owner = owner;
        this.anchorView = anchorView;
    }

    @Override
    public void run() {
        if (LauncherHooks.menuPopup != null) {
            if (LauncherHooks.menuPopup.isShowing()) {
                LauncherHooks.menuPopup.dismiss();
            } else {
                // Gravity 81 is BOTTOM | CENTER_HORIZONTAL (80 + 1), so the popup sits centred at
                // the bottom of the anchor's window.
                LauncherHooks.menuPopup.showAtLocation(this.anchorView, 81, 0, 0);
            }
        }
    }
}
