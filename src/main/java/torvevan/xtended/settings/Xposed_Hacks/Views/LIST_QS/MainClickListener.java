package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class MainClickListener implements View.OnClickListener {

    //This is the instance of Xtended so that data can be accessed
    final Xtended xtended;

    MainClickListener(Xtended xt) {
        xtended = xt;
    }

    @Override
    public void onClick(View view) {
        // FLAG_ACTIVITY_NEW_TASK is needed when launching from a non-activity context.
        Intent intent = (new Intent("android.intent.action.MAIN"))
                .setClassName("torvevan.xtended.settings", "torvevan.xtended.settings.Main").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        xtended.launchActivity(xtended.context, intent);
    }
}
