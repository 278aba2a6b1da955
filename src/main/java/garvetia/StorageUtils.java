/*
 * Returns the app's external files directory for the given type, or null when shared storage is
 * unavailable.
 */
package garvetia;

import android.content.Context;

import java.io.File;

class StorageUtils {
	public static File getExternalDir(Context ctx, String type) {
		return ctx.getExternalFilesDir(type);
	}
}
