/*
 * Implements a proxied power menu action through InvocationHandler, dispatching on method name.
 * create fills the row with the label, subtitle and icon, trying two com.htc.framework layouts and
 * then the stock android one, and stores args[0] in a static Context shared by all instances.
 * onPress calls a static reboot method with the reason "recovery" on two shutdown classes looked
 * up through XInit.hostClassLoader, and then broadcasts a recovery reboot action. All query
 * methods return true.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
class RecoveryRebootItem implements InvocationHandler {
    private Drawable icon;
    /**
     * Shared across instances because it is static; create replaces it, and onPress reads whatever
     * value is current.
     */
    private static Context context;
    private String label;
    private String subtitle;

    /**
     * Only stores its arguments; no view exists until the proxy receives create.
     */
    public RecoveryRebootItem(Context context, String label, String subtitle, Drawable icon) {
        this.context = context;
        this.label = label;
        this.icon = icon;
        this.subtitle = subtitle;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // For create, args[0] is taken as the Context and args[2] as the parent ViewGroup for
        // inflation.
        if (method.getName().equals("create")) {
            context = (Context) args[0];
            try {
                // If getIdentifier yields 0 or a view id is missing, the inflate or setter call
                // throws and the catch below tries the next layout.
                View v2 = (View) LayoutInflater.from(this.context).inflate(this.context.getResources().getIdentifier(
                        "globalactions_list_item_imageicon_2text_2stamp", "layout", "com.htc.framework"), (ViewGroup) args[2], false);
                final HtcListItemColorIcon tmpIcon = (HtcListItemColorIcon) v2.findViewById(this.context.getResources().getIdentifier("icon", "id", "com.htc.framework"));
                tmpIcon.setColorIconImageDrawable(icon);
                final HtcListItem2LineText message = (HtcListItem2LineText) v2.findViewById(this.context.getResources().getIdentifier("text1", "id", "com.htc.framework"));
                message.setPrimaryText(this.label);
                message.setSecondaryText(this.subtitle);
                return v2;
            } catch (Throwable t) {
                try {
                    // Second tier: a plain ImageView plus two TextViews, where the label goes to
                    // message and the subtitle to status.
                    View v2 = (View) LayoutInflater.from(this.context).inflate(this.context.getResources().getIdentifier(
                            "phone_options_item", "layout", "com.htc.framework"), (ViewGroup) args[2], false);
                    final ImageView tmpIcon2 = (ImageView) v2.findViewById(this.context.getResources().getIdentifier("icon", "id", "com.htc.framework"));
                    tmpIcon2.setImageDrawable(icon);
                    TextView message2 = (TextView) v2.findViewById(this.context.getResources().getIdentifier("message", "id", "com.htc.framework"));
                    message2.setText(this.label);
                    TextView status2 = (TextView) v2.findViewById(this.context.getResources().getIdentifier("status", "id", "com.htc.framework"));
                    status2.setText(this.subtitle);
                    return v2;
                }
                catch (Throwable t2) {
                    // Final fallback with android package ids; an exception here is not caught.
                    View v = (View) LayoutInflater.from(this.context).inflate(this.context.getResources().getIdentifier(
                            "global_actions_item", "layout", "android"), (ViewGroup) args[2],false);
                    final ImageView tmpIcon3 = (ImageView) v.findViewById(this.context.getResources().getIdentifier("icon", "id", "android"));
                    tmpIcon3.setImageDrawable(icon);
                    TextView message3 = (TextView) v.findViewById(this.context.getResources().getIdentifier("message", "id", "android"));
                    message3.setText(this.label);
                    TextView status3 = (TextView) v.findViewById(this.context.getResources().getIdentifier("status", "id", "android"));
                    status3.setText(this.subtitle);
                    return v;
                }

            }

        } else if (method.getName().equals("onPress")) {
            try {
                // The two lookups are independent: a failed findClass or call is swallowed, and
                // the second class is still tried.
                XposedHelpers.callStaticMethod(XposedHelpers.findClass("com.android.internal.policy.impl.HtcShutdown.HtcShutdownThread", XInit.hostClassLoader),"reboot", new Object[]{this.context, "recovery", false});
            } catch (Throwable t) {
            }
            try {
                XposedHelpers.callStaticMethod(XposedHelpers.findClass("com.htc.app.HtcShutdownThread", XInit.hostClassLoader),"reboot", new Object[]{this.context, "recovery", false});
            } catch (Throwable t) {
            }
            // Broadcast after both attempts, whether or not either of them threw.
            context.sendBroadcast(new Intent("xtended.intent.action.REBOOT_RECOVERY"));
        } else if (method.getName().equals("onLongPress")) {
            // Every query below returns true; other names, onPress included, end at return null.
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
