/*
 * Drives a proxied power menu action whose press restarts into safe mode. invoke compares the
 * method name. create inflates a row from the first of three layouts that succeeds and saves
 * args[0] into a static Context shared by all instances. onPress reflectively calls
 * rebootSafeMode(true) on the target object given to the constructor. The query methods all report
 * true, and anything else returns null.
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

import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

// Proxy handler for a power menu action; tries the HTC layouts first, then the stock one.
class SafeModeRebootItem implements InvocationHandler {
    private Drawable icon;
    /**
     * Object whose rebootSafeMode method onPress calls by name; set once in the constructor and
     * never replaced.
     */
    private Object target;
    /**
     * Static, so all instances read and overwrite the same Context.
     */
    private static Context context;
    private String label;
    private String subtitle;

    public SafeModeRebootItem(Context context, String label, String subtitle, Drawable icon, Object target) {
        this.context = context;
        this.label = label;
        this.icon = icon;
        this.subtitle = subtitle;
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("create")) {
            // args[0] must be a Context and args[2] the parent ViewGroup; the cast to Context
            // happens before any try, so a wrong type escapes invoke.
            context = (Context) args[0];
            try {
                // getIdentifier returns 0 when the resource is absent; inflating 0 throws, which
                // selects the next tier.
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
                    // Used when the HTC two-line item fails; the label goes into message and the
                    // subtitle into status.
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
                    // Stock android layout as the last resort, with no catch around it.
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
            // XposedHelpers.callMethod resolves rebootSafeMode on the target's runtime class by
            // name and argument types, here a single boolean true. There is no catch, so a failure
            // propagates from invoke.
            XposedHelpers.callMethod(target, "rebootSafeMode", new Object[] { true });
        } else if (method.getName().equals("onLongPress")) {
            // The queries below all answer true; unmatched names return null.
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
