package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class SoundSettingsClickListener implements View.OnClickListener {

    //This is the instance of XSound so that data can be accessed
    final XSound sound;

    SoundSettingsClickListener(XSound snd) {
        sound = snd;
    }

    @Override
    public void onClick(View view) {
        // Opens this app's Sound activity.
        Intent intent = (new Intent("android.intent.action.MAIN"))
                .setClassName("torvevan.xtended.settings", "torvevan.xtended.settings.Sound").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sound.launchActivity(sound.context, intent);
    }

}
