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
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed when launching from a non-activity
        // context.
        Intent intent = (new Intent("android.intent.action.MAIN"))
                .setClassName("torvevan.xtended.settings", "torvevan.xtended.settings.Main").setFlags(268435456);
        xtended.launchActivity(xtended.context, intent);
    }
}
