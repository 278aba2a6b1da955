package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.os.FileObserver;

class FlashlightFileObserver extends FileObserver {

    //This is the instance of Flashlight so that data can be accessed
    final Flashlight flashlight;

    FlashlightFileObserver(Flashlight fl, String path, int mask) {
        super(path, mask);
        flashlight = fl;
    }

    @Override
    public void onEvent(int event, String path) {
        // Drops pending refreshes so a burst of file events leads to a single UI update.
        flashlight.handler.removeCallbacksAndMessages(null);
        flashlight.handler.sendEmptyMessage(0);
    }

}
