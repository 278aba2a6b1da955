/*
 * Provides one power-menu entry that opens a flashlight activity. It is the handler behind a
 * dynamic proxy, so every interface call arrives in invoke and is told apart only by method name.
 * The constructor stores the label, summary and icon. A later create call builds the row view from
 * those values, and onPress launches the activity with the most recently stored Context. Row
 * inflation tries two HTC framework layouts and then the stock Android one, falling through on any
 * Throwable.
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

class FlashlightAction implements InvocationHandler {

    /**
     * Static, so every instance shares it. The constructor and every create call overwrite it, and
     * onPress reads it, so a press uses whichever Context was stored last.
     */
    private static Context context = null;
    private String title;
    private String summary;
    private Drawable icon;

    public FlashlightAction(Context ctxt, String tle, String sum, Drawable icn) {
        context = ctxt;
        title = tle;
        icon = icn;
        summary = sum;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {

        String name = method.getName();

        // create receives the Context in args[0] and the parent ViewGroup in args[2]. The parent
        // is passed with attachToRoot false, so it only supplies layout params and the caller
        // attaches the returned view.
        if (name.equals("create")) {
            context = (Context) args[0];
            try {
                // getIdentifier returns 0 for an absent resource, and inflating id 0 throws, so a
                // framework without this layout jumps to the next catch. A null or differently
                // typed child view also lands there, through a NullPointerException or
                // ClassCastException.
                View v = LayoutInflater.from(context).inflate(
                        context.getResources().getIdentifier("globalactions_list_item_imageicon_2text_2stamp",
                                "layout", "com.htc.framework"),
                        (ViewGroup) args[2], false);

                HtcListItemColorIcon icon_view = (HtcListItemColorIcon) v.findViewById(context.getResources()
                        .getIdentifier("icon", "id", "com.htc.framework"));
                HtcListItem2LineText twolines = (HtcListItem2LineText) v.findViewById(context.getResources()
                        .getIdentifier("text1", "id", "com.htc.framework"));

                icon_view.setColorIconImageDrawable(icon);
                twolines.setPrimaryText(title);
                twolines.setSecondaryText(summary);
                return v;
            } catch (Throwable t1) {
                try {
                    View v = LayoutInflater.from(context).inflate(
                            context.getResources().getIdentifier("phone_options_item", "layout", "com.htc.framework"),
                            (ViewGroup) args[2], false);

                    ImageView icon_view = (ImageView) v.findViewById(context.getResources().getIdentifier("icon", "id",
                            "com.htc.framework"));
                    TextView message = (TextView) v.findViewById(context.getResources().getIdentifier("message", "id",
                            "com.htc.framework"));
                    TextView status = (TextView) v.findViewById(context.getResources().getIdentifier("status", "id",
                            "com.htc.framework"));

                    icon_view.setImageDrawable(icon);
                    message.setText(title);
                    status.setText(summary);

                    return v;
                } catch (Throwable t2) {
                    // This last fallback has no catch, so if the stock layout or its ids cannot be
                    // resolved, the exception leaves invoke and reaches the proxy's caller.
                    View v = LayoutInflater.from(context).inflate(
                            context.getResources().getIdentifier("global_actions_item", "layout", "android"),
                            (ViewGroup) args[2], false);
                    ImageView icon_view = (ImageView) v.findViewById(context.getResources().getIdentifier("icon", "id",
                            "android"));
                    TextView message = (TextView) v.findViewById(context.getResources().getIdentifier("message", "id",
                            "android"));
                    TextView status = (TextView) v.findViewById(context.getResources().getIdentifier("status", "id",
                            "android"));
                    icon_view.setImageDrawable(icon);
                    message.setText(title);
                    status.setText(summary);
                    return v;
                }
            }
        } else if (name.equals("onPress")) {
            // The component is named explicitly, so only that activity is targeted.
            // FLAG_ACTIVITY_NEW_TASK is needed because the stored Context need not be an Activity.
            Intent fl = new Intent().setClassName("com.htc.flashlight", "com.htc.flashlight.FlashlightActivity");
            fl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Two keyguard-dismiss routes are tried, each in its own try, so a class or method
            // absent on this Android release only skips that route. Both run before startActivity,
            // and both resolve classes through XInit.hostClassLoader.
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
            context.startActivity(fl);

            return null;
        } else if (name.equals("onLongPress")) {
            // All five query-style names answer true unconditionally, and any other method name
            // falls through to the final null.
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
