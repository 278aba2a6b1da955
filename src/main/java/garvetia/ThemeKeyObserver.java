/*
 * Marks cached theme state stale when a watched system setting changes, by comparing the changed
 * URI's last path segment with each key from SettingsKeys.
 */
package garvetia;

import android.database.ContentObserver;
import android.net.Uri;

class ThemeKeyObserver extends ContentObserver {

    @Override
    public void onChange(boolean selfChange, Uri uri) {

        // Get the path segment
        String type = ThemeResources.getLastPathSegment(uri);

        // Log event
        ThemeLog.log("[ThemeKeyObserver][onChange] type=" + type);

        if (type != null) {
            for (int i = 0; i < SettingsKeys.getKeyCount(); i++) {
                if (type.equals(SettingsKeys.getKey(i))) {
                    switch (i) {
                        // Key 8 falls through into case 1, so it marks both ThemeFlags and
                        // ThemeCacheState dirty, while key 1 marks only the cache.
                        case 8:
                            ThemeFlags.setDirty(true);
                        case 1:
                            ThemeCacheState.setDirty(true);
                            break;
                    }
                }
            }
        }
    }

    protected ThemeKeyObserver() {
        super(null);
    }
}
