/*
 * Quick settings tile that shows the current user's name and avatar. getStateMap is called lazily
 * from both icon methods until an avatar is found. It reads the current user and fetches that
 * user's icon by reflection. On a device with at most one user, it replaces the label with the
 * owner profile's contact display name. When an avatar exists, the icon resource is -1 and
 * getStateDrawable supplies the bitmap; otherwise a default people icon is used. A tap opens the
 * system UI quick contact activity, resolved by class name.
 */
package garvetia;

import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.Intent;
import android.content.pm.UserInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserManager;
import android.provider.ContactsContract;

import java.lang.reflect.Method;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.R;

public class UserTile extends BaseTile {
    /**
     * Stays null until getUserIcon returns a bitmap, so getStateMap reruns on every icon request
     * until then.
     */
    private Drawable mAvatar = null;

    public UserTile() {
        setLabel("User");

        showIndicator = false;
    }

    /**
     * Every failure is swallowed, and steps that finished before it still take effect, such as the
     * label set from UserInfo.
     */
    private void getStateMap() {
        try {
            // get the user's nickname from android profile
            UserInfo ui = ActivityManagerNative.getDefault().getCurrentUser();
            setLabel(ui.name);

            UserManager umManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            // getUserIcon is called by reflection with the user id; a null result leaves mAvatar
            // unset.
            Method getUserIcon = umManager.getClass().getMethod("getUserIcon", int.class);
            Object ouid = Integer.valueOf(ui.id);
            Object ratv = getUserIcon.invoke(umManager, ouid);
            if (ratv != null) {
                mAvatar = new BitmapDrawable(context.getResources(), (Bitmap) ratv);
            }

            int count = umManager.getUserCount();
            // With one user, the profile contact name is preferred; with several, the user name
            // stays.
            if (count <= 1) {
                Cursor c = context.getContentResolver().query(
                        ContactsContract.Profile.CONTENT_URI,
                        new String[]{ContactsContract.Profile._ID, ContactsContract.Profile.DISPLAY_NAME},
                        null, null, null
                );

                if (c != null) {
                    try {
                        // An empty profile cursor leaves the label as the user's name.
                        if (c.moveToFirst()) {
                            String display_name = c.getString(c.getColumnIndex(
                                    ContactsContract.Profile.DISPLAY_NAME));
                            setLabel(display_name);
                        }
                    } finally {
                        c.close();
                    }
                }
            } else {
                setLabel(ui.name);
            }
        } catch (Throwable t) {
        }
        return;
    }

    @Override
    protected int getStateIconRes(boolean dark) {
        int iconRes;
        if (mAvatar == null) {
            getStateMap();
        }
        // Returns -1 instead of a resource when an avatar exists; getStateDrawable then returns
        // that avatar.
        iconRes = (mAvatar != null) ? -1 : R.drawable.torvevan_xtended_people_light;

        return iconRes;
    }

    @Override
    protected Drawable getStateDrawable(TileState state) {
        // return avatar drawable
        return mAvatar;
    }

    @Override
    protected TileState computeState() {
        return TileState.ENABLED;
    }

    @Override
    protected int getDefaultIconRes() {
        int iconRes;
        if (mAvatar == null) {
            getStateMap();
        }
        iconRes = (mAvatar != null) ? -1 : R.drawable.torvevan_xtended_people_light;

        return iconRes;
    }

    @Override
    protected void performAction() {
        Intent i = new Intent();
        try {
            // Both class names are tried in turn, and the second wins when both resolve; if
            // neither resolves, the intent has no component.
            i.setClass(context, XposedHelpers.findClass("com.android.systemui.qs.tiles.QuickContactActivity", bar.systemUiClassLoader));
        } catch (Throwable t) {
        }
        try {
            i.setClass(context, XposedHelpers.findClass("com.android.systemui.statusbar.quicksetting.QuickContactActivity", bar.systemUiClassLoader));
        } catch (Throwable t) {
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent(i);
    }

    @Override
    protected boolean performLongAction() {
        return false;
    }
}
