/*
 * Answers calls made on a proxy power-menu action for a mobile data toggle, choosing behaviour by
 * method name. create inflates one of three layouts in fallback order and fills it with the
 * connected or the disconnected icon and text, based on the current mobile network state. onPress
 * passes the stored context to QuickActions.toggleMobileData. onLongPress and the four show or
 * enable queries return true, and every other method returns null. The static context is read
 * before create replaces it, so the constructor must have run before any call.
 */
package garvetia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.widget.HtcListItem2LineText;
import com.htc.widget.HtcListItemColorIcon;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class ConnectivityActionHandler implements InvocationHandler {
    /**
     * Static and shared by all instances. The connectivity lookup below reads it on every call, so
     * a null value there would throw.
     */
    private static Context appContext;
    private Drawable connectedIcon;
    private String connectedText;
    private Drawable disconnectedIcon;
    private String disconnectedText;
    /**
     * The label that always shows. Only the icon and the second line change with the connection
     * state.
     */
    private String primaryText;

    public ConnectivityActionHandler(Context c, String pText, String cText, String dText, Drawable iC, Drawable iD) {
        ConnectivityActionHandler.appContext = c;
        this.primaryText = pText;
        this.connectedIcon = iC;
        this.disconnectedIcon = iD;
        this.connectedText = cText;
        this.disconnectedText = dText;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Each branch stores its result in ret, and ret is returned once at the end.
        Object ret = null;
        final String methodName = method.getName();
        // This runs for every proxied method, not just create. If getNetworkInfo returns null, as
        // on a device without mobile networking, the state is treated as disconnected.
        final NetworkInfo mobileInfo = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // For example, if mobile data is attached but not connected, isConnected is false, so the
        // disconnected icon and text are used.
        final boolean connected = mobileInfo != null && mobileInfo.isConnected();
        if (methodName.equals("create")) {
            // The context is replaced after connected has already been computed with the previous
            // one.
            ConnectivityActionHandler.appContext = (Context) args[0];
            try {
                final LayoutInflater inflater = LayoutInflater.from(ConnectivityActionHandler.appContext);
                // If the layout is missing, getIdentifier returns 0 and inflate throws, so the
                // next layout is tried.
                final View v = inflater.inflate(appContext.getResources().getIdentifier("globalactions_list_item_imageicon_2text_2stamp", "layout", "com.htc.framework"), (ViewGroup) args[2], false);
                final HtcListItemColorIcon icon = (HtcListItemColorIcon) v.findViewById(appContext.getResources().getIdentifier("icon", "id", "com.htc.framework"));
                final HtcListItem2LineText messageView = (HtcListItem2LineText) v.findViewById(appContext.getResources().getIdentifier("text1", "id", "com.htc.framework"));
                messageView.setPrimaryText(this.primaryText);
                if (connected) {
                    icon.setColorIconImageDrawable(connectedIcon);
                    messageView.setSecondaryText(connectedText);
                }
                else {
                    icon.setColorIconImageDrawable(disconnectedIcon);
                    messageView.setSecondaryText(disconnectedText);
                }
                ret = v;
            } catch (Throwable t0) {
                // The second attempt uses plain ImageView and TextView views with message and
                // status ids.
                try {
                    final LayoutInflater inflater = LayoutInflater.from(ConnectivityActionHandler.appContext);
                    final View v = inflater.inflate(appContext.getResources().getIdentifier("phone_options_item", "layout", "com.htc.framework"), (ViewGroup) args[2], false);
                    final TextView messageView = (TextView) v.findViewById(appContext.getResources().getIdentifier("message", "id", "com.htc.framework"));
                    messageView.setText(this.primaryText);
                    final ImageView icon = (ImageView) v.findViewById(appContext.getResources().getIdentifier("icon", "id", "com.htc.framework"));
                    final TextView statusView = (TextView) v.findViewById(appContext.getResources().getIdentifier("status", "id", "com.htc.framework"));
                    if (connected) {
                        icon.setImageDrawable(connectedIcon);
                        statusView.setText(connectedText);
                    }
                    else {
                        icon.setImageDrawable(disconnectedIcon);
                        statusView.setText(disconnectedText);
                    }
                    ret = v;
                } catch (Throwable t1) {
                    // The last fallback uses framework ids and has no catch, so a failure
                    // propagates out of invoke.
                    final LayoutInflater inflater = LayoutInflater.from(ConnectivityActionHandler.appContext);
                    final View v = inflater.inflate(appContext.getResources().getIdentifier("global_actions_item", "layout", "android"), (ViewGroup) args[2], false);
                    final TextView messageView = (TextView) v.findViewById(appContext.getResources().getIdentifier("message", "id", "android"));
                    messageView.setText(this.primaryText);
                    final ImageView icon = (ImageView) v.findViewById(appContext.getResources().getIdentifier("icon", "id", "android"));
                    final TextView statusView = (TextView) v.findViewById(appContext.getResources().getIdentifier("status", "id", "android"));
                    if (connected) {
                        icon.setImageDrawable(connectedIcon);
                        statusView.setText(connectedText);
                    }
                    else {
                        icon.setImageDrawable(disconnectedIcon);
                        statusView.setText(disconnectedText);
                    }
                    ret = v;
                }
            }
        } else if (methodName.equals("onPress")) {
            // onPress does not touch the row. The row shows the new state only when create runs
            // again and recomputes connected.
            QuickActions.toggleMobileData(appContext);
        } else if (methodName.equals("onLongPress")) {
            // The query methods all answer true.
            ret = true;
        } else if (methodName.equals("showDuringKeyguard")) {
            ret = true;
        } else if (methodName.equals("showBeforeProvisioning")) {
            ret = true;
        } else if (methodName.equals("isEnabled")) {
            ret = true;
        } else if (methodName.equals("showConditional")) {
            ret = true;
        }
        // Holds the inflated view for create, true for the queries, and null for onPress or any
        // other method.
        return ret;
    }
}
