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
        // 268435456 is FLAG_ACTIVITY_NEW_TASK; it opens this app's Sound activity.
        Intent intent = (new Intent("android.intent.action.MAIN"))
                .setClassName("torvevan.xtended.settings", "torvevan.xtended.settings.Sound").setFlags(268435456);
        sound.launchActivity(sound.context, intent);
    }

}
