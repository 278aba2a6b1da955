/*
 * Provides a power-menu entry whose press calls AppUtils.sendRebootHotBroadcast. It is the
 * InvocationHandler of a dynamic proxy, so each interface call is routed by its method name.
 * create inflates the row from the stored title, summary and icon. It tries an HTC list-item
 * layout, then an HTC options layout, then the stock Android global-actions layout. The
 * constructor and create both overwrite a static Context, so all instances use the last one set.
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

import torvevan.xtended.settings.Main_Tools.AppUtils;

class HotRebootAction implements InvocationHandler {

    /**
     * Static rather than per entry. The value from the latest constructor or create call of any
     * instance is the one onPress passes on.
     */
    private static Context context = null;
    private String title;
    private String summary;
    private Drawable icon;

    public HotRebootAction(Context ctxt, String tle, String sum, Drawable icn) {
        context = ctxt;
        title = tle;
        icon = icn;
        summary = sum;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {

        String name = method.getName();

        // args[0] is the Context and args[2] the parent ViewGroup. Inflating with attachToRoot
        // false leaves attaching the row to the caller.
        if (name.equals("create")) {
            context = (Context) args[0];
            // Any Throwable in this block moves on to the next layout. Examples are a layout id of
            // 0 from getIdentifier, or a child view that is null or of another type.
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
                    // There is no catch here, so a failure with the stock layout propagates out of
                    // invoke.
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
            // The press yields no value, so null is returned after handing the shared Context to
            // the helper.
            AppUtils.sendRebootHotBroadcast(context);
            return null;
        } else if (name.equals("onLongPress")) {
            // These five names answer true unconditionally, and an unmatched method name returns
            // null.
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
