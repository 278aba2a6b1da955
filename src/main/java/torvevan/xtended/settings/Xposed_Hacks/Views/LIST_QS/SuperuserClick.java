/*
 * Click handler that looks for a superuser manager app and launches the first one found. If none
 * of the three packages is installed, it does nothing.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class SuperuserClick implements View.OnClickListener {
    final Superuser superuser;
    final Context context;

    SuperuserClick(Superuser param, Context ctx) {
        superuser = param;
        context = ctx;
    }

    public void onClick(View view) {
        // Packages are tried in this fixed order, and the first non-null launch intent wins.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("eu.chainfire.supersu");
        if (intent == null)
            intent = context.getPackageManager().getLaunchIntentForPackage("com.koushikdutta.superuser");
        if (intent == null)
            intent = context.getPackageManager().getLaunchIntentForPackage("com.noshufou.android.su");
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The lookup uses the context given to this handler, but the launch uses the tile's
            // own context.
            superuser.launchActivity(superuser.context, intent);
        }
    }
}
