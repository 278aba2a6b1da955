/*
 * Shows the current Android user on a quick-settings tile. The people icon and click handler are
 * set first; then, in one try block, the user's name, picture and, on single-user devices, the
 * owner's profile name are read. Any Throwable ends the block and keeps whatever was already set.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.pm.UserInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.UserManager;
import android.provider.ContactsContract;
import android.view.View;

import torvevan.xtended.settings.R;

public class UserCard extends QsTile {

	Context context;

	@SuppressWarnings("deprecation")
	public UserCard(Context context, View root) {

		super(context, root);

		this.context = context;

		UserCardClick userCardClick = new UserCardClick(this);

		toggle.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);

		icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_people_light) );

		this.root.setOnClickListener(userCardClick);

		try {

			UserInfo userInfo = ActivityManagerNative.getDefault().getCurrentUser();

			summary.setText(userInfo.name);

			Object userManager = context.getSystemService(Context.USER_SERVICE);
			// getUserIcon is called through reflection with the user's integer id; a null bitmap
			// keeps the default icon.
			Bitmap userPic = (Bitmap)userManager.getClass().getMethod("getUserIcon", new Class[] { Integer.TYPE }).invoke(userManager, new Object[] { Integer.valueOf(userInfo.id) });

			if (userPic != null) {

				BitmapDrawable drawable = new BitmapDrawable(context.getResources(), userPic);
				icon.setImageDrawable(drawable);

			}

			// With one user, the summary keeps the user name and the title takes the display name
			// of the contacts owner profile; with more users the title shows the user name and the
			// summary is hidden.
			if (((UserManager)userManager).getUserCount() <= 1) {

				Cursor c = this.context.getContentResolver().query(ContactsContract.Profile.CONTENT_URI, new String[] { "_id", "display_name" }, null, null, null);

				if (c != null) {

					try {

						if (c.moveToFirst()) {

							int columnIndex = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
							String ownerName = c.getString(columnIndex);
							title.setText(ownerName);

						}

					} finally {

						c.close();

					}

				}

			} else {

				title.setText(userInfo.name);
				summary.setVisibility(View.GONE);

			}

		} catch (Throwable throwable) {

		}

	}

}
