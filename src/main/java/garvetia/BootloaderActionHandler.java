/*
 * Answers calls made on a proxy power-menu action, choosing behaviour by method name. create
 * inflates a row view, trying three layouts in turn and moving to the next whenever a lookup, cast
 * or setter throws. onPress asks two shutdown classes to reboot into the bootloader and then sends
 * a broadcast. onLongPress and the four show or enable queries return true, and every other method
 * returns null. The context is static, shared by all instances, and replaced on each create.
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

class BootloaderActionHandler implements InvocationHandler {
    /**
     * Static, so onPress uses whichever context was set last by any instance's constructor or
     * create call.
     */
    private static Context appContext;
    private Drawable icon;
    private String primaryText;
    private String secondaryText;

    public BootloaderActionHandler(Context c, String pText, String sText, Drawable i) {
        BootloaderActionHandler.appContext = c;
        this.primaryText = pText;
        this.icon = i;
        this.secondaryText = sText;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        final Object ret = null;

        final String methodName = method.getName();
        if (methodName.equals("create")) {
            // args[0] is taken as the Context and args[2] as the parent ViewGroup. Inflating with
            // attachToRoot false returns the row without adding it to the parent.
            BootloaderActionHandler.appContext = (Context) args[0];
            try {
                final LayoutInflater inflater = LayoutInflater.from(BootloaderActionHandler.appContext);
                // If getIdentifier finds no such layout it returns 0 and inflate throws, which
                // moves on to the next layout.
                final View v = inflater.inflate(appContext.getResources().getIdentifier("globalactions_list_item_imageicon_2text_2stamp", "layout", "com.htc.framework"), (ViewGroup) args[2], false);
                final HtcListItemColorIcon icon = (HtcListItemColorIcon) v.findViewById(appContext.getResources().getIdentifier("icon", "id", "com.htc.framework"));
                icon.setColorIconImageDrawable(this.icon);
                final HtcListItem2LineText messageView = (HtcListItem2LineText) v.findViewById(appContext.getResources().getIdentifier("text1", "id", "com.htc.framework"));
                messageView.setPrimaryText(this.primaryText);
                messageView.setSecondaryText(this.secondaryText);
                return v;
            } catch (Throwable t0) {
                // The second attempt uses plain ImageView and TextView with message and status ids
                // from the same package.
                try {
                    final LayoutInflater inflater = LayoutInflater.from(BootloaderActionHandler.appContext);
                    final View v = inflater.inflate(appContext.getResources().getIdentifier("phone_options_item", "layout", "com.htc.framework"), (ViewGroup) args[2], false);
                    final ImageView icon = (ImageView) v.findViewById(appContext.getResources().getIdentifier("icon", "id", "com.htc.framework"));
                    icon.setImageDrawable(this.icon);
                    final TextView messageView = (TextView) v.findViewById(appContext.getResources().getIdentifier("message", "id", "com.htc.framework"));
                    messageView.setText(this.primaryText);
                    final TextView statusView = (TextView) v.findViewById(appContext.getResources().getIdentifier("status", "id", "com.htc.framework"));
                    statusView.setText(this.secondaryText);
                    return v;
                } catch (Throwable t1) {
                    // The last fallback uses the framework's own layout. It has no catch, so a
                    // failure here propagates out of invoke.
                    final LayoutInflater inflater = LayoutInflater.from(BootloaderActionHandler.appContext);
                    final View v = inflater.inflate(appContext.getResources().getIdentifier("global_actions_item", "layout", "android"), (ViewGroup) args[2], false);
                    final ImageView icon = (ImageView) v.findViewById(appContext.getResources().getIdentifier("icon", "id", "android"));
                    icon.setImageDrawable(this.icon);
                    final TextView messageView = (TextView) v.findViewById(appContext.getResources().getIdentifier("message", "id", "android"));
                    messageView.setText(this.primaryText);
                    final TextView statusView = (TextView) v.findViewById(appContext.getResources().getIdentifier("status", "id", "android"));
                    statusView.setText(this.secondaryText);
                    return v;
                }
            }
        } else if (methodName.equals("onPress")) {
            // Try both known HTC shutdown thread locations
            try {
                final Class<?> ShutdownThread = XposedHelpers.findClass("com.android.internal.policy.impl.HtcShutdown.HtcShutdownThread", XInit.hostClassLoader);
                // The arguments are the context, a reason string and false. On a host without this
                // class, findClass throws and the catch swallows it.
                XposedHelpers.callStaticMethod(ShutdownThread, "reboot", new Object[]{appContext, "bootloader", false});
            } catch (Throwable t) {
            }
            try {
                final Class<?> ShutdownThread = XposedHelpers.findClass("com.htc.app.HtcShutdownThread", XInit.hostClassLoader);
                XposedHelpers.callStaticMethod(ShutdownThread, "reboot", new Object[]{appContext, "bootloader", false});
            } catch (Throwable t) {
            }
            // The broadcast is sent after both attempts, whether or not either reboot call
            // succeeded.
            appContext.sendBroadcast(new Intent("xtended.intent.action.REBOOT_BOOTLOADER"));
        } else if (methodName.equals("onLongPress")) {
            return true;
        } else if (methodName.equals("showDuringKeyguard")) {
            return true;
        } else if (methodName.equals("showBeforeProvisioning")) {
            return true;
        } else if (methodName.equals("isEnabled")) {
            return true;
        } else if (methodName.equals("showConditional")) {
            return true;
        }
        // ret is always null, so onPress and any unmatched method return null.
        return ret;
    }
}
