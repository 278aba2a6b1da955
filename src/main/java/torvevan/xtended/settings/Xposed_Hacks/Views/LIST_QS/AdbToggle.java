/*
 * Click handler for the ADB tile that reads the service.adb.tcp.port system property to choose
 * between two Adb actions.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.os.SystemProperties;
import android.view.View;

class AdbToggle implements View.OnClickListener {
    final Adb adb;

    AdbToggle(Adb param) {
        adb = param;
    }

    @Override
    public void onClick(View view) {
        // An unset property reads as -1 and takes the else branch; any other value, such as 5555,
        // calls disableAdbTcp.
        if (SystemProperties.getInt("service.adb.tcp.port", -1) != -1) {
            adb.disableAdbTcp();
        } else {
            adb.dismissKeyguard();
        }
    }
}
