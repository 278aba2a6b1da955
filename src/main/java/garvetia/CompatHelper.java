/*
 * Static helpers that choose, by Build.VERSION.SDK_INT, how to load drawables, colours and colour
 * state lists, find external files directories, launch several activities and check a permission.
 * On newer SDKs they delegate to other helper classes; otherwise they fall back to older Resources
 * and Environment calls.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

public class CompatHelper {
	
	/**
	 * SDK 21 and above delegate to DrawableHelper; older releases use the deprecated
	 * Resources.getDrawable, which takes no theme.
	 */
	public static final Drawable getDrawable2(Context context, int id) {
		Drawable d = null;
		if (Build.VERSION.SDK_INT >= 21) {
			d = DrawableHelper.getDrawable(context, id);
		} else {
			d = context.getResources().getDrawable(id);
		}
		return d;
	}

    // Appends the segments to the base directory, skipping null segments
    private static File buildPath(File baseDir, String... segments) {
        // A null base lets the first segment start the path: (null, "a", null, "b") gives "a" then
        // "a/b", with the null skipped.
        File cur = baseDir;
        for (String segment : segments) {
            if (cur == null)  cur = new File(segment);
	        else if (segment != null) cur = new File(cur, segment);
        }
        return cur;
    }

    /**
     * Returns whether a launch was attempted. Only SDK 16+ passes the options bundle, 11 to 15
     * drop it, and below 11 nothing starts and false is returned.
     */
    public static boolean startActivitiesCompat(Context context, Intent[] intents, Bundle options) {
        if (Build.VERSION.SDK_INT >= 16) {
	        ActivityLauncher.startActivities(context, intents, options);
            return true;
        } else if (Build.VERSION.SDK_INT >= 11) {
	        HoneycombIntents.startActivities(context, intents);
            return true;
        }
        return false;
    }

	/**
	 * SDK 19+ returns whatever StorageDirs provides; older releases always return a one-element
	 * array.
	 */
	public static File[] getExternalFilesDirs(Context context, String type) {
		if (Build.VERSION.SDK_INT >= 19) {
			return StorageDirs.getExternalStorageDirs(context, type);
		} else {
			File file;
			File dir;
			if (Build.VERSION.SDK_INT >= 8) {
				dir = StorageUtils.getExternalDir(context, type);
			} else {
				// Below SDK 8 the path is built by hand as external
				// storage/Android/data/<package>/files/<type>, and a null type adds no last
				// segment.
				dir = buildPath(Environment.getExternalStorageDirectory(), "Android", "data", context.getPackageName(), "files", type);
			}
			file = dir;
			return new File[] {file};
		}
	}

    public static int checkAppPermission(Context context, String permission) {
	    if (permission == null) throw new IllegalArgumentException("permission is null");
	    // Checks against this process's own pid and uid, returning
	    // PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
	    return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

	public static final ColorStateList getColorStateList2(Context context, int id) {
        ColorStateList result = null;
        // SDK 23+ delegates to MarshmallowColors; older releases use the deprecated theme-less
        // Resources call, as getColor2 does.
        if (Build.VERSION.SDK_INT >= 23) {
	        result = MarshmallowColors.getColorStateList(context, id);
        } else {
	        result = context.getResources().getColorStateList(id);
        }
        return result;
    }

	public static final int getColor2(Context context, int id) {
        int result;
        if (Build.VERSION.SDK_INT >= 23) {
	        result = MarshmallowColors.getColor(context, id);
        } else {
	        result = context.getResources().getColor(id);
        }
        return result;
    }
}
