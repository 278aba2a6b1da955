/*
 * Provides a power-menu toggle for battery saver whose row reflects the current mode. Each invoke
 * first reads the mode, from PowerManager.isPowerSaveMode or, if that throws, from an HTC system
 * setting, and only then dispatches on method name. create shows icon and summary when saver is on
 * and altIcon and altSummary when off, trying three layouts in turn. onPress flips the mode. The
 * Context is a static field shared by every instance and replaced by each constructor and create
 * call.
 */
package garvetia;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.widget.HtcListItem2LineText;
import com.htc.widget.HtcListItemColorIcon;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class PowerSaverAction implements InvocationHandler {

    /**
     * Read at the top of every invoke, before create replaces it. So the mode check inside a
     * create call still goes through the previously stored Context.
     */
    private static Context context = null;
    private String title;
    private String summary;
    private String altSummary;
    private Drawable icon;
    private Drawable altIcon;

    public PowerSaverAction(Context ctxt, String tle, String sum, String asum, Drawable icn, Drawable aicn) {
        context = ctxt;
        title = tle;
        icon = icn;
        altIcon = aicn;
        summary = sum;
        altSummary = asum;
    }

    @Override
    @TargetApi(21)
    public Object invoke(Object proxy, Method method, Object[] args) {

        String name = method.getName();
        boolean psM;
        // isPowerSaveMode needs API 21. On an older release or any other failure, the setting
        // user_powersaver_enable is used instead. A missing value reads as 0, and any non-zero
        // value means on.
        try {
            PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            psM = pManager.isPowerSaveMode();
        } catch (Throwable t0) {
            psM = Settings.System.getInt(context.getContentResolver(), "user_powersaver_enable", 0) != 0;
        }

        // All three layout attempts follow the same order: HTC two-line item, HTC options item,
        // stock global-actions item. Only the last is unguarded, so its failure leaves invoke.
        if (name.equals("create")) {
            context = (Context) args[0];
            try {
                View v = LayoutInflater.from(context).inflate(
                        context.getResources().getIdentifier("globalactions_list_item_imageicon_2text_2stamp",
                                "layout", "com.htc.framework"),
                        (ViewGroup) args[2], false);

                HtcListItemColorIcon icon_view = (HtcListItemColorIcon) v.findViewById(context.getResources()
                        .getIdentifier("icon", "id", "com.htc.framework"));
                HtcListItem2LineText twolines = (HtcListItem2LineText) v.findViewById(context.getResources()
                        .getIdentifier("text1", "id", "com.htc.framework"));

                twolines.setPrimaryText(title);
                // psM true selects icon and summary, and false selects altIcon and altSummary. The
                // same choice is repeated in each fallback layout below.
                if (psM) {
                    icon_view.setColorIconImageDrawable(icon);
                    twolines.setSecondaryText(summary);
                } else {
                    icon_view.setColorIconImageDrawable(altIcon);
                    twolines.setSecondaryText(altSummary);
                }
                return v;
            } catch (Throwable t1) {
                try {
                    View v = LayoutInflater.from(context).inflate(
                            context.getResources().getIdentifier("phone_options_item", "layout", "com.htc.framework"),
                            (ViewGroup) args[2], false);

                    TextView message = (TextView) v.findViewById(context.getResources().getIdentifier("message", "id",
                            "com.htc.framework"));
                    ImageView icon_view = (ImageView) v.findViewById(context.getResources().getIdentifier("icon", "id",
                            "com.htc.framework"));
                    TextView status = (TextView) v.findViewById(context.getResources().getIdentifier("status", "id",
                            "com.htc.framework"));

                    message.setText(title);
                    if (psM) {
                        icon_view.setImageDrawable(icon);
                        status.setText(summary);
                    } else {
                        icon_view.setImageDrawable(altIcon);
                        status.setText(altSummary);
                    }
                    return v;
                } catch (Throwable t2) {
                    View v = LayoutInflater.from(context).inflate(
                            context.getResources().getIdentifier("global_actions_item", "layout", "android"),
                            (ViewGroup) args[2], false);
                    TextView message = (TextView) v.findViewById(context.getResources().getIdentifier("message", "id",
                            "android"));
                    ImageView icon_view = (ImageView) v.findViewById(context.getResources().getIdentifier("icon", "id",
                            "android"));
                    TextView status = (TextView) v.findViewById(context.getResources().getIdentifier("status", "id",
                            "android"));

                    message.setText(title);

                    if (psM) {
                        icon_view.setImageDrawable(icon);
                        status.setText(summary);
                    } else {
                        icon_view.setImageDrawable(altIcon);
                        status.setText(altSummary);
                    }
                    return v;
                }
            }
        } else if (name.equals("onPress")) {

            // The target state is the inverse of the one read at the start of this same call. For
            // example, psM false gives newPSmodeOn true.
            boolean newPSmodeOn = !psM;

            try {
                // setPowerSaveMode is called through reflection; on failure the HTC setting is written instead
                PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // getMethod finds only public methods, so an absent setPowerSaveMode throws
                // NoSuchMethodException. Anything thrown inside the call arrives wrapped in
                // InvocationTargetException, and the catch takes both.
                Method setPsM = pManager.getClass().getMethod("setPowerSaveMode", boolean.class);
                setPsM.invoke(pManager, newPSmodeOn);
            } catch (Throwable psm1) {
                // Traced: newPSmodeOn true stores 1 and broadcasts toggle_state true, while false
                // stores 0 and broadcasts false. The setting is written first, so it already holds
                // the new value when the broadcast goes out.
                Settings.System.putInt(context.getContentResolver(), "user_powersaver_enable", !newPSmodeOn ? 0 : 1);
                Intent psMbroadcast = new Intent();
                psMbroadcast.setAction("com.htc.htcpowermanager.powersaver.ON_NOTIF_TOGGLE_CHANGED");
                psMbroadcast.putExtra("toggle_state", newPSmodeOn);
                context.sendBroadcast(psMbroadcast);
            }
            return null;
        } else if (name.equals("onLongPress")) {
            // These five names return true unconditionally, and unmatched names reach the final
            // null.
            return true;
        } else if (name.equals("showDuringKeyguard")) {
            return true;
        } else if (name.equals("showBeforeProvisioning")) {
            return true;
        } else if (name.equals("isEnabled")) {
            return true;
        } else if (name.equals("showConditional")) {
            return true;
        }

        return null;
    }
}
