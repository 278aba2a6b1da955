package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class OnlineClickListener implements View.OnClickListener {

    //This is the instance of XOnline so that data can be accessed
    final XOnline online;

    OnlineClickListener(XOnline onl) {
        online = onl;
    }

    @Override
    public void onClick(View view) {
        // FLAG_ACTIVITY_NEW_TASK, because this starts from a non-activity context.
        Intent intent = (new Intent("android.intent.action.MAIN"))
                .setClassName("torvevan.xtended.settings", "torvevan.xtended.settings.Online").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        online.launchActivity(online.context, intent);
    }

}
