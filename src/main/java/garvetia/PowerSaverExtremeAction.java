/*
 * Provides a power-menu entry for HTC extreme power saving, whose row and press behaviour depend
 * on the current state. Every invoke reads the global setting htc_extreme_power_saver_state
 * through the shared static Context before dispatching on method name. create shows icon and
 * summary when the mode is on and altIcon and altSummary otherwise, falling through three layouts
 * on any Throwable. onPress turns the mode off with a broadcast. To turn it on, it dismisses the
 * keyguard and opens a confirmation activity.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.widget.HtcListItem2LineText;
import com.htc.widget.HtcListItemColorIcon;

import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import torvevan.xtended.settings.XInit;

class PowerSaverExtremeAction implements InvocationHandler {

    /**
     * Shared by all instances and set by the constructor and by each create. It is used at the top
     * of invoke, before create updates it, so the state read during create goes through the
     * previous Context.
     */
    private static Context context = null;
    private String title;
    private String summary;
    private String altSummary;
    private Drawable icon;
    private Drawable altIcon;

    public PowerSaverExtremeAction(Context ctxt, String tle, String sum, String asum, Drawable icn, Drawable aicn) {
        context = ctxt;
        title = tle;
        icon = icn;
        altIcon = aicn;
        summary = sum;
        altSummary = asum;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {

        String name = method.getName();
        // A missing setting reads as 0. Only the value 1 counts as on; 0 or any other value, such
        // as 2, is treated as off and shows the alternate icon and summary.
        int extremeMode = Settings.Global.getInt(context.getContentResolver(), "htc_extreme_power_saver_state", 0);
        boolean psM = extremeMode == 1;

        if (name.equals("create")) {
            // args[0] is the Context, and args[2] is the parent ViewGroup, passed with
            // attachToRoot false so the caller attaches the row.
            context = (Context) args[0];
            try {
                // A layout or id that is not found gives identifier 0, and inflating 0 throws.
                // That hands control to the HTC options layout and then to the stock one.
                View v = LayoutInflater.from(context).inflate(
                        context.getResources().getIdentifier("globalactions_list_item_imageicon_2text_2stamp",
                                "layout", "com.htc.framework"),
                        (ViewGroup) args[2], false);

                HtcListItemColorIcon icon_view = (HtcListItemColorIcon) v.findViewById(context.getResources()
                        .getIdentifier("icon", "id", "com.htc.framework"));
                HtcListItem2LineText twolines = (HtcListItem2LineText) v.findViewById(context.getResources()
                        .getIdentifier("text1", "id", "com.htc.framework"));

                twolines.setPrimaryText(title);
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
                    // This is the unguarded last resort, so an exception here propagates to the
                    // proxy's caller.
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

            // The decision uses psM as read at the top of this call, so it acts on the state at
            // the moment of the press.
            if (psM) {
                // Extreme mode is on so we are disabling it
                Intent intent213 = new Intent("com.htc.intent.action.HtcPowerSaver.ExtremeAutoModeOff");
                intent213.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Sent as an implicit broadcast identified only by its action, so any receiver
                // registered for that action gets it.
                context.sendBroadcast(intent213);
            } else {
                // Turning on goes through the confirmation screen
                Intent psmsettings = new Intent("com.htc.htcpowermanager.EXTREME_POWER_SAVER_CONFIRM");
                // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on a Context
                // that need not be an Activity.
                psmsettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Each keyguard-dismiss route is attempted independently, with its failure
                // ignored, and both run before startActivity. Their classes are resolved through
                // XInit.hostClassLoader.
                try {
                    Object mIam = XposedHelpers.callStaticMethod(XposedHelpers.findClass("android.app.ActivityManagerNative",
                            XInit.hostClassLoader), "getDefault");
                    XposedHelpers.callMethod(mIam, "dismissKeyguardOnNextActivity");
                } catch (Throwable e) {
                }
                try {
                    Object mgr = XposedHelpers.callStaticMethod(XposedHelpers.findClass("android.view.WindowManagerGlobal",
                            XInit.hostClassLoader), "getWindowManagerService");
                    XposedHelpers.callMethod(mgr, "dismissKeyguard");
                } catch (Throwable e) {
                }
                context.startActivity(psmsettings);
            }
            return null;
        } else if (name.equals("onLongPress")) {
            // These five names return true unconditionally, and any other name returns null.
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
