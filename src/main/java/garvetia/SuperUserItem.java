/*
 * Handles calls on a proxied power menu action that opens a root-permission manager app. invoke
 * dispatches on method name. create inflates the row from the first of three layouts that binds
 * cleanly and stores args[0] in a static Context shared by all instances. onPress looks up launch
 * intents for three package names in a fixed order and starts the first one found. The query
 * methods all answer true.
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
class SuperUserItem implements InvocationHandler {
    private Drawable icon;
    /**
     * Static, so instances share it; the latest constructor or create call decides the Context
     * used for the package lookup and startActivity.
     */
    private static Context context;
    private String label;
    private String subtitle;

    public SuperUserItem(Context context, String label, String subtitle, Drawable icon) {
        this.context = context;
        this.label = label;
        this.icon = icon;
        this.subtitle = subtitle;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("create")) {
            // args[0] becomes the shared Context and args[2] serves as the parent ViewGroup for
            // inflation.
            context = (Context) args[0];
            try {
                // Inflation or binding can throw when getIdentifier returns 0 or a view has
                // another class; either case falls to the next layout.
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
                    // Second attempt, with a plain ImageView and two TextViews from the same
                    // package.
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
                    // Stock android layout; it is not wrapped in a try, so its errors propagate.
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
            // getLaunchIntentForPackage returns null when a package is not installed or has no
            // launcher activity. The checks therefore go in order and the first match wins: if
            // only the second package is present, its intent is used.
            Intent startintent = this.context.getPackageManager().getLaunchIntentForPackage("eu.chainfire.supersu");
            if (startintent == null)
                startintent = this.context.getPackageManager().getLaunchIntentForPackage("com.koushikdutta.superuser");
            if (startintent == null)
                startintent = this.context.getPackageManager().getLaunchIntentForPackage("com.noshufou.android.su");
            // When none of the three is installed, the press does nothing and reports nothing.
            if (startintent != null) {
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is
                // not an activity.
                startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setFlags replaces every flag on the launch intent, so only
                // FLAG_ACTIVITY_NEW_TASK remains.
                context.startActivity(startintent);
            }
        } else if (method.getName().equals("onLongPress")) {
            // All queries below return true; onPress and unknown names return null.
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
