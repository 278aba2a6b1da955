/*
 * Backs a proxied power menu action: invoke branches on the called method's name. create inflates
 * a row from the first of three layouts that binds without throwing, trying two layouts from the
 * com.htc.framework package before the stock android one, and records args[0] in a static Context
 * shared by all instances. onPress passes that Context to QuickActions.startScreenRecording, and
 * the visibility and enablement queries all return true.
 */
package garvetia;

import android.content.Context;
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
class PowerHelperItem implements InvocationHandler {
    private Drawable icon;
    /**
     * Static field that the constructor and each create call overwrite for every instance, so
     * onPress uses whichever Context arrived last.
     */
    private static Context context;
    private String label;
    private String subtitle;

    public PowerHelperItem(Context context, String label, String subtitle, Drawable icon) {
        this.context = context;
        this.label = label;
        this.icon = icon;
        this.subtitle = subtitle;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("create")) {
            // This cast sits outside the try blocks, so a first argument that is not a Context
            // throws straight out of invoke, and no fallback layout is tried.
            context = (Context) args[0];
            try {
                // First tier: the HTC two-line item, where the subtitle becomes the secondary text
                // of the same text1 view instead of going to a separate status view.
                View v2 = (View) LayoutInflater.from(this.context).inflate(this.context.getResources().getIdentifier(
                        "globalactions_list_item_imageicon_2text_2stamp", "layout", "com.htc.framework"), (ViewGroup) args[2], false);
                final HtcListItemColorIcon tmpIcon = (HtcListItemColorIcon) v2.findViewById(this.context.getResources().getIdentifier("icon", "id", "com.htc.framework"));
                tmpIcon.setColorIconImageDrawable(icon);
                final HtcListItem2LineText message = (HtcListItem2LineText) v2.findViewById(this.context.getResources().getIdentifier("text1", "id", "com.htc.framework"));
                message.setPrimaryText(this.label);
                message.setSecondaryText(this.subtitle);
                return v2;
            } catch (Throwable t) {
                // Any Throwable from the first tier leads here, such as a 0 id from getIdentifier
                // or a null view from findViewById.
                try {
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
                    // Stock android layout; nothing catches a failure in this tier, so it
                    // propagates to the caller of the proxy.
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
            // Uses the static context, which is the one from the most recent create or constructor
            // call of any instance.
            QuickActions.startScreenRecording(context);
        } else if (method.getName().equals("onLongPress")) {
            // Each query below answers true; onPress and unknown names fall through to return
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
