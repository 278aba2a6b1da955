/*
 * Acts as the InvocationHandler for a proxied power menu action that requests a screenshot. invoke
 * branches on method name. create builds the row from one of three layouts, trying each in turn
 * until one inflates and binds, and records args[0] in a static Context that every instance
 * shares. onPress only sends the SCREENSHOT broadcast through that Context, and the visibility and
 * enablement queries all return true.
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

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

// Proxy handler for a power menu action; tries the HTC layouts first, then the stock one.
class ScreenshotItem implements InvocationHandler {
    private Drawable icon;
    /**
     * Static: the constructor and every create call overwrite it for all instances, and onPress
     * sends through the latest one.
     */
    private static Context context;
    private String label;
    private String subtitle;

    public ScreenshotItem(Context context, String label, String subtitle, Drawable icon) {
        this.context = context;
        this.label = label;
        this.icon = icon;
        this.subtitle = subtitle;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("create")) {
            // Assigned before the try, so the inflation below and the later broadcast both use
            // this Context.
            context = (Context) args[0];
            try {
                // Preferred layout: a colour icon and a two-line text view whose primary and
                // secondary lines take the label and the subtitle.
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
                    // Entered on any Throwable from the first tier, for example a missing id that
                    // leaves findViewById returning null.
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
                    // Stock android layout with no catch; a failure here is thrown to the caller
                    // of the proxy.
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
            // The broadcast carries only the action string, with no extras.
            context.sendBroadcast(new Intent("xtended.intent.action.SCREENSHOT"));
        } else if (method.getName().equals("onLongPress")) {
            // Each query below returns true; onPress and any other name fall through to return
            // null.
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
