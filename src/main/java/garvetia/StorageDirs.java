/*
 * Returns the context's external app-specific file directories for the given type name.
 */
package garvetia;

import android.content.Context;

import java.io.File;

class StorageDirs {
    public static File[] getExternalStorageDirs(Context mContext, String name) {
        return mContext.getExternalFilesDirs(name);
    }
}
