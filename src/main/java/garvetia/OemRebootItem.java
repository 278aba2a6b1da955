/*
 * Serves as the InvocationHandler behind a java.lang.reflect.Proxy that stands in for a power menu
 * action, and picks its behaviour from the invoked method's name alone. The create call builds the
 * row view from the first of three layouts that inflates and binds without throwing. It also
 * stores the Context it receives in a static field that every instance shares. The onPress call
 * requests a reboot with the reason string "oem-11" in three ways, each allowed to fail, and then
 * sends a broadcast.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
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

// Proxy handler for a power menu action; tries the HTC layouts first, then the stock one.
class OemRebootItem implements InvocationHandler {
    private Drawable icon;
    /**
     * Static, so every instance shares one Context: the latest constructor or create call decides
     * which Context all of them use for inflation, reboot calls and the broadcast.
     */
    private static Context context;
    private String label;
    private String subtitle;

    public OemRebootItem(Context context, String label, String subtitle, Drawable icon) {
        this.context = context;
        this.label = label;
        this.icon = icon;
        this.subtitle = subtitle;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Only the method name is compared, so overloads sharing a name get the same handling. For
        // create, args[0] must be a Context and args[2] the parent ViewGroup.
        if (method.getName().equals("create")) {
            context = (Context) args[0];
            try {
                // getIdentifier returns 0 for an absent layout, and inflating id 0 throws, which
                // sends control to the next tier. attachToRoot is false, so the row comes back
                // unattached to args[2].
                View v1 = (View) LayoutInflater.from(this.context).inflate(this.context.getResources().getIdentifier(
                        "globalactions_list_item_imageicon_2text_2stamp", "layout", "com.htc.framework"), (ViewGroup) args[2], false);
                final HtcListItemColorIcon tmpIcon1 = (HtcListItemColorIcon) v1.findViewById(this.context.getResources().getIdentifier("icon", "id", "com.htc.framework"));
                tmpIcon1.setColorIconImageDrawable(icon);
                final HtcListItem2LineText message1 = (HtcListItem2LineText) v1.findViewById(this.context.getResources().getIdentifier("text1", "id", "com.htc.framework"));
                message1.setPrimaryText(this.label);
                message1.setSecondaryText(this.subtitle);
                return v1;
            } catch (Throwable t) {
                // Reached on any Throwable from the first tier, for example a missing id making
                // findViewById return null, or a view failing the cast to the HTC widget class.
                try {
                    View v2 = (View) LayoutInflater.from(this.context).inflate(this.context.getResources().getIdentifier(
                            "phone_options_item", "layout", "com.htc.framework"), (ViewGroup) args[2], false);
                    final ImageView tmpIcon = (ImageView) v2.findViewById(this.context.getResources().getIdentifier("icon", "id", "com.htc.framework"));
                    tmpIcon.setImageDrawable(icon);
                    TextView message2 = (TextView) v2.findViewById(this.context.getResources().getIdentifier("message", "id", "com.htc.framework"));
                    message2.setText(this.label);
                    TextView status2 = (TextView) v2.findViewById(this.context.getResources().getIdentifier("status", "id", "com.htc.framework"));
                    status2.setText(this.subtitle);
                    return v2;
                }
                catch (Throwable t2) {
                    // Last tier, using the stock android layout and ids; it has no catch, so a
                    // failure here leaves invoke as an exception.
                    View v = (View) LayoutInflater.from(this.context).inflate(this.context.getResources().getIdentifier(
                            "global_actions_item", "layout", "android"), (ViewGroup) args[2],false);
                    final ImageView tmpIcon2 = (ImageView) v.findViewById(this.context.getResources().getIdentifier("icon", "id", "android"));
                    tmpIcon2.setImageDrawable(icon);
                    TextView message = (TextView) v.findViewById(this.context.getResources().getIdentifier("message", "id", "android"));
                    message.setText(this.label);
                    TextView status = (TextView) v.findViewById(this.context.getResources().getIdentifier("status", "id", "android"));
                    status.setText(this.subtitle);
                    return v;
                }
            }
        } else if (method.getName().equals("onPress")) {
            try {
                // Each attempt has its own empty catch, so a missing class or method only moves on
                // to the next attempt. XposedHelpers chooses the static reboot overload that fits
                // a Context, a String and a boolean.
                XposedHelpers.callStaticMethod(XposedHelpers.findClass("com.android.internal.policy.impl.HtcShutdown.HtcShutdownThread", XInit.hostClassLoader),"reboot", new Object[]{this.context, "oem-11", false});
            } catch (Throwable t) {
            }
            try {
                XposedHelpers.callStaticMethod(XposedHelpers.findClass("com.htc.app.HtcShutdownThread", XInit.hostClassLoader),"reboot", new Object[]{this.context, "oem-11", false});
            } catch (Throwable t) {
            }
            // PowerManager.reboot needs the REBOOT permission in the calling process; if it
            // throws, the error is swallowed like the attempts above.
            try {
                ((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).reboot("oem-11");
            } catch (Throwable t) {
            }
            // Sent after all three attempts, whether or not any of them threw.
            context.sendBroadcast(new Intent("xtended.intent.action.REBOOT"));
        } else if (method.getName().equals("onLongPress")) {
            // Each of the five queries below answers true; onPress and any unknown method name
            // fall through to return null.
            return Boolean.valueOf(true);
        } else if (method.getName().equals("showDuringKeyguard")) {
            return Boolean.valueOf(true);
        } else if (method.getName().equals("showBeforeProvisioning")) {
            return Boolean.valueOf(true);
        } else if (method.getName().equals("isEnabled")) {
            return Boolean.valueOf(true);
        } else if (method.getName().equals("showConditional")) {
            return Boolean.valueOf(true);
        }
     
        return null;
    }
}
