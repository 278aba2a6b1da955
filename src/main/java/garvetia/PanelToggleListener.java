/*
 * Toggles a panel on click through the controller's show and hide methods, chosen by the content
 * panel's visibility. When it shows the panel while quick settings are expanded in the status
 * bar's notification panel, it also closes quick settings.
 */
package garvetia;

import android.view.View;
import android.view.ViewGroup;

import de.robv.android.xposed.XposedHelpers;

final class PanelToggleListener implements View.OnClickListener {
    final ViewGroup contentPanel;
    final Object panelController;

    PanelToggleListener(ViewGroup ex, Object ex2) {
        contentPanel = ex;
        panelController = ex2;
    }

    @Override
    public void onClick(View v) {
        // A listener built with a null content panel ignores every click.
        if (contentPanel == null) {
            return;
        }

        // INVISIBLE and GONE both count as hidden here, so either state leads to show.
        if (contentPanel.getVisibility() != View.VISIBLE) {
            XposedHelpers.callMethod(panelController, "show", true);
            View mPanel = (View) XposedHelpers.getObjectField(bar.phoneStatusBar, "mNotificationPanel");
            if (XposedHelpers.getBooleanField(mPanel, "mQsExpanded")) {
                XposedHelpers.callMethod(mPanel, "animateCloseQs");
            }
        } else {
            XposedHelpers.callMethod(panelController, "hide", true);
        }
    }
}
