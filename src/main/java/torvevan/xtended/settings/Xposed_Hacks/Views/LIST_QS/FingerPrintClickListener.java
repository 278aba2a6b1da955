package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class FingerPrintClickListener implements View.OnClickListener {

    //This is the instance of FingerPrint so that data can be accessed
    final FingerPrint print;

    FingerPrintClickListener(FingerPrint fp) {
        print = fp;
    }

    @Override
    public void onClick(View view) {
        // Vendor-specific action, so no fallback exists if nothing resolves it.
        print.launchActivity(print.context, new Intent("com.htc.settings.FINGERPRINT_SETTINGS"));
    }

}
