package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.view.View;

class BrightnessClickListener implements View.OnClickListener {

    //This is the instance of Brightness so that data can be accessed
    final Brightness brightness;

    BrightnessClickListener(Brightness br) {
        brightness = br;
    }

    @Override
    public void onClick(View view) {
        // Toggles automatic brightness relative to its current state.
        brightness.setAutoBrightness(!brightness.isAutoBrightness());
    }

}
