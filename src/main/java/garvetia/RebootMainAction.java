/*
 * Provides a power-menu entry whose press sends the xtended.intent.action.APM_REBOOT broadcast. It
 * serves as the InvocationHandler behind a dynamic proxy and dispatches on method name. The
 * constructor records title, summary and icon, and create builds the row from them. create tries
 * an HTC two-line layout, an HTC options layout and the stock global-actions layout, in that
 * order. The Context sits in a static field that every instance shares and that the constructor
 * and each create call overwrite.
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

class RebootMainAction implements InvocationHandler {

    /**
     * onPress sends through this field, so it uses the Context from the latest constructor or
     * create call of any instance.
     */
    private static Context context = null;
    private String title;
    private String summary;
    private Drawable icon;

    public RebootMainAction(Context ctxt, String tle, String sum, Drawable icn) {
        context = ctxt;
        title = tle;
        icon = icn;
        summary = sum;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {

        String name = method.getName();

        if (name.equals("create")) {
            // Stored before inflating so both the row and later presses use the caller's Context.
            // args[2] supplies the parent ViewGroup for layout params only.
            context = (Context) args[0];
            // Any Throwable moves to the next layout. Examples are identifier 0 returned by
            // getIdentifier for an absent resource, or a null or mistyped child view.
            try {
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
                    // This final fallback has no catch, so failures here leave invoke.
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
            // The intent carries only an action, so it is delivered to whichever receivers are
            // registered for that action. onPress then returns null.
            Intent launchapmreboot = new Intent(
                    "xtended.intent.action.APM_REBOOT");
            context.sendBroadcast(launchapmreboot);
            return null;
        } else if (name.equals("onLongPress")) {
            // These five names answer true unconditionally, and any other name gets null.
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
