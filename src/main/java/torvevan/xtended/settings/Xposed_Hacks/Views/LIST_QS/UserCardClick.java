/*
 * Click handler that opens the QuickContactActivity from the SystemUI class loader. It tries two
 * package locations, then launches through launchActivity.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.XposedHelpers;

import garvetia.bar;

class UserCardClick implements View.OnClickListener {
    final UserCard userCard;

    UserCardClick(UserCard param) {
        userCard = param;
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        try {
            intent.setClass(userCard.context, XposedHelpers.findClass("com.android.systemui.qs.tiles.QuickContactActivity", bar.systemUiClassLoader));
        } catch (Throwable mm) {
        }
        // Both lookups run in turn; if both classes exist, this second one overrides the first. If
        // neither is found, the intent is launched with no target class set.
        try {
            intent.setClass(userCard.context, XposedHelpers.findClass("com.android.systemui.statusbar.quicksetting.QuickContactActivity", bar.systemUiClassLoader));
        } catch (Throwable mm) {
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        userCard.launchActivity(userCard.context, intent);
    }
}
