package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class FlashlightLongClickListener implements View.OnLongClickListener {

    //This is the instance of Flashlight so that data can be accessed
    final Flashlight flashlight;

    FlashlightLongClickListener(Flashlight fl) {
        flashlight = fl;
    }

    @Override
    public boolean onLongClick(View v) {
        // The explicit vendor class name is required for this launch.
        Intent intent = (new Intent()).setClassName("com.htc.flashlight", "com.htc.flashlight.FlashlightActivity").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        flashlight.launchActivity(flashlight.context, intent);
        return true;
    }

}
