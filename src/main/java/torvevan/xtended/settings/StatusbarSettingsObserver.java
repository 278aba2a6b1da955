/*
 * Watches a content URI. On any change it broadcasts a status bar refresh with the "qs" and
 * "xsviews" extras both set to true. When built with a null context it calls AppUtils.markAllShown
 * instead.
 */
package torvevan.xtended.settings;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import torvevan.xtended.settings.Main_Tools.AppUtils;

public class StatusbarSettingsObserver extends ContentObserver {
	private Context context;

	public StatusbarSettingsObserver(Handler paramHandler, Context paramContext) {
		super(paramHandler);
		context = paramContext;
	}

	@Override
	public void onChange(boolean paramBoolean, Uri paramUri) {
		if (context != null) {
			context.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR").putExtra("qs", true).putExtra("xsviews", true));
		} else {
			AppUtils.markAllShown();
		}
	}
}
