/*
 * Answers calls made on a proxy power-menu action, choosing behaviour by method name. create
 * builds the row view, falling back across three layouts when a lookup, cast or setter throws.
 * onPress tries two ways to dismiss the keyguard and then starts the bug report activity of
 * torvevan.xtended.settings in a new task. onLongPress and the four show or enable queries return
 * true, and every other method returns null. appContext is static: the constructor sets it and
 * each create overwrites it.
 */
package garvetia;

import android.content.ComponentName;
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

class BugReportActionHandler implements InvocationHandler {
    /**
     * Shared by all instances, so the activity starts from the context set last by any constructor
     * or create call.
     */
    private static Context appContext;
    private Drawable icon;
    private String primaryText;
    private String secondaryText;

    public BugReportActionHandler(Context c, String pText, String sText, Drawable i) {
        BugReportActionHandler.appContext = c;
        this.primaryText = pText;
        this.icon = i;
        this.secondaryText = sText;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        final Object ret = null;

        final String methodName = method.getName();
        if (methodName.equals("create")) {
            // args[0] is taken as the Context and args[2] as the parent ViewGroup used for
            // inflation.
            BugReportActionHandler.appContext = (Context) args[0];
            try {
                final LayoutInflater inflater = LayoutInflater.from(BugReportActionHandler.appContext);
                // A missing layout makes getIdentifier return 0 and inflate throw, which falls
                // through to the next layout.
                final View v = inflater.inflate(appContext.getResources().getIdentifier("globalactions_list_item_imageicon_2text_2stamp", "layout", "com.htc.framework"), (ViewGroup) args[2], false);
                final HtcListItemColorIcon icon = (HtcListItemColorIcon) v.findViewById(appContext.getResources().getIdentifier("icon", "id", "com.htc.framework"));
                icon.setColorIconImageDrawable(this.icon);
                final HtcListItem2LineText messageView = (HtcListItem2LineText) v.findViewById(appContext.getResources().getIdentifier("text1", "id", "com.htc.framework"));
                messageView.setPrimaryText(this.primaryText);
                messageView.setSecondaryText(this.secondaryText);
                return v;
            } catch (Throwable t0) {
                try {
                    final LayoutInflater inflater = LayoutInflater.from(BugReportActionHandler.appContext);
                    final View v = inflater.inflate(appContext.getResources().getIdentifier("phone_options_item", "layout", "com.htc.framework"), (ViewGroup) args[2], false);
                    final ImageView icon = (ImageView) v.findViewById(appContext.getResources().getIdentifier("icon", "id", "com.htc.framework"));
                    icon.setImageDrawable(this.icon);
                    final TextView messageView = (TextView) v.findViewById(appContext.getResources().getIdentifier("message", "id", "com.htc.framework"));
                    messageView.setText(this.primaryText);
                    final TextView statusView = (TextView) v.findViewById(appContext.getResources().getIdentifier("status", "id", "com.htc.framework"));
                    statusView.setText(this.secondaryText);
                    return v;
                } catch (Throwable t1) {
                    // The final fallback has no catch, so an error here leaves invoke with an
                    // exception.
                    final LayoutInflater inflater = LayoutInflater.from(BugReportActionHandler.appContext);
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
            // The explicit component targets the activity by package and class name.
            final Intent intent = new Intent("android.intent.action.MAIN").setComponent(new ComponentName("torvevan.xtended.settings", "torvevan.xtended.settings.Activities.BugReport"));
            // NEW_TASK is required because startActivity is called on a plain Context, not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                // Dismiss the keyguard prior to launching the application
                final Class<?> ActivityManagerNative = XposedHelpers.findClass("android.app.ActivityManagerNative", XInit.hostClassLoader);
                // Each dismiss path has its own try, so a host lacking one class or method still
                // tries the other. Both can fail silently.
                final Object am = XposedHelpers.callStaticMethod(ActivityManagerNative, "getDefault");
                XposedHelpers.callMethod(am, "dismissKeyguardOnNextActivity");
            } catch (Throwable e) {
            }
            try {
                final Class<?> WindowManagerGlobal = XposedHelpers.findClass("android.view.WindowManagerGlobal", XInit.hostClassLoader);
                final Object wm = XposedHelpers.callStaticMethod(WindowManagerGlobal, "getWindowManagerService");
                XposedHelpers.callMethod(wm, "dismissKeyguard");
            } catch (Throwable e) {
            }
            // The activity starts after both dismiss attempts, regardless of whether either
            // succeeded.
            appContext.startActivity(intent);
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
