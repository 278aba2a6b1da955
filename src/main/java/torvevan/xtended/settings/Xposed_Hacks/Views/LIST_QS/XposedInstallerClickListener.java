package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class XposedInstallerClickListener implements View.OnClickListener {

    //This is the instance of Xposed so that data can be accessed
    final Xposed xposed;

    XposedInstallerClickListener(Xposed xp) {
        xposed = xp;
    }

    @Override
    public void onClick(View view) {
        // getLaunchIntentForPackage returns null when the package is not installed.
        Intent intent = (xposed.context.getPackageManager()).getLaunchIntentForPackage("de.robv.android.xposed.installer");
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        xposed.launchActivity(xposed.context, intent);
    }

}
