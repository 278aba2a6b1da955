/*
 * Uses the same proxy-handler pattern as UserSwitchAction, but its row carries a primary and a
 * secondary line. Pressing it broadcasts APM_USERS instead of switching user. ActionReceiver picks
 * up that broadcast, raises GlobalActionsHooks.visible and reopens the global actions dialog.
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

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class UsersAction implements InvocationHandler {
	
	/**
	 * Static and shared by all instances; the latest constructor or create call decides which
	 * context sends the broadcast.
	 */
	private static Context appContext;
	private Drawable icon;
	private String primaryText;
	private String secondaryText;
	
	public UsersAction(Context context,  String primText, String secText, Drawable ico ) {
		appContext = context;
		primaryText = primText;
		icon = ico;
		secondaryText = secText;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		Object result = null;
		final String name = method.getName();

		if (name.equals("create")) {
			// create expects the context in args[0] and the parent ViewGroup in args[2], and the
			// view is inflated without attaching it.
			appContext = (Context) args[0];
			// Try the HTC list item first, then the HTC options item, then the stock item
			try {
				// A missing layout name gives id 0, whose inflation throws; that, an absent vendor
				// widget class or a failed cast all fall through to the next layout.
				final View v = LayoutInflater.from(appContext).inflate(
						appContext.getResources().getIdentifier("globalactions_list_item_imageicon_2text_2stamp", "layout", "com.htc.framework"), (ViewGroup) args[2], false);

				final com.htc.widget.HtcListItemColorIcon image = (com.htc.widget.HtcListItemColorIcon) v.findViewById(appContext.getResources().getIdentifier(
						"icon", "id", "com.htc.framework"));
				image.setColorIconImageDrawable(icon);
				
				final com.htc.widget.HtcListItem2LineText message = (com.htc.widget.HtcListItem2LineText) v.findViewById(appContext.getResources().getIdentifier(
						"text1", "id", "com.htc.framework"));
				message.setPrimaryText(primaryText);
				// Unlike UserSwitchAction, the second line stays visible and carries
				// secondaryText.
				message.setSecondaryText(secondaryText);
				result = v;
			} catch (final Throwable ee) {
				try {
					// In both fallback layouts the status view shows secondaryText instead of
					// being hidden.
					final View v = LayoutInflater.from(appContext).inflate(
							appContext.getResources().getIdentifier("phone_options_item", "layout", "com.htc.framework"), (ViewGroup) args[2], false);

					((ImageView) v.findViewById(appContext.getResources().getIdentifier("icon", "id", "com.htc.framework")))
							.setImageDrawable(icon);
					((TextView) v.findViewById(appContext.getResources().getIdentifier("message", "id", "com.htc.framework")))
							.setText(primaryText);
					((TextView) v.findViewById(appContext.getResources().getIdentifier("status", "id", "com.htc.framework")))
							.setText(secondaryText);
					result = v;
				} catch (final Throwable eee) {
					// Last choice, not wrapped: a failure here leaves invoke with the exception.
					final View v = LayoutInflater.from(appContext).inflate(
							appContext.getResources().getIdentifier("global_actions_item", "layout", "android"), (ViewGroup) args[2], false);

					((ImageView) v.findViewById(appContext.getResources().getIdentifier("icon", "id", "android")))
							.setImageDrawable(icon);
					((TextView) v.findViewById(appContext.getResources().getIdentifier("message", "id", "android")))
							.setText(primaryText);
					((TextView) v.findViewById(appContext.getResources().getIdentifier("status", "id", "android")))
							.setText(secondaryText);
					result = v;
				}
			}
		} else if (name.equals("onPress")) {
			// The receiver that WindowManagerInitHook registers turns this into
			// GlobalActionsHooks.visible and a new dialog.
			appContext.sendBroadcast(new Intent("xtended.intent.action.APM_USERS"));
		} else if (name.equals("onLongPress")) {
			// The remaining recognised names return Boolean true; unlisted ones return null.
			result = true;
		} else if (name.equals("showDuringKeyguard")) {
			result = true;
		} else if (name.equals("showBeforeProvisioning")) {
			result = true;
		} else if (name.equals("isEnabled")) {
			result = true;
		} else if (name.equals("showConditional")) {
			result = true;
		}
		return result;
	}

}
