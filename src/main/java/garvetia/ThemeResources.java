/*
 * Builds a Resources object over a theme APK on disk so callers can look up theme colors and
 * drawables in it. getThemeResources stores the application context on its first call and arms a
 * one-time read; getCurrentTheme then reads the htc_current_theme system setting once and caches
 * it as the base path. loadThemeResources appends the theme name and ".apk" to that path, adds the
 * file to a new AssetManager through reflection, and falls back to the caller's own Resources when
 * that fails.
 */
package garvetia;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

public final class ThemeResources {
    // Htc theme style ids
    private static final int[] themeIds = {
            33751145,
            33751341,
            33751342,
            33751343
    };

    // Multiple Color Theme Package Component Names
    private static final String[] themeNames = {
            "CBaseline",
            "CCategoryOne",
            "CCategoryTwo",
            "CCategoryThree"
    };

    private static String currentTheme = null;
    private static boolean initialized = false;
    private static ThemeHandler themeHandler = null;
    private static ThemeKeyObserver keyObserver = null;
    private static ThemeCacheState themeCache = null;
    static Context appContext;
    static final SparseArray resourceCache = new SparseArray();
    private static final SparseBooleanArray resourceLoaded = new SparseBooleanArray();


    private static Resources loadThemeResources(Context context, String theme, String basePath) {
        Resources result = context.getResources();
        // With a base path P and theme CBaseline the file read is P + "CBaseline.apk"; a null base
        // path becomes the literal prefix "null".
        String apkPath = basePath + theme + ".apk";

        try {
            Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");

            Object o = assetManagerClass.getConstructor((Class<?>[]) null).newInstance();

            Object o2 = assetManagerClass.getDeclaredMethod("addAssetPath", String.class).invoke(o, apkPath);
            // addAssetPath returns a cookie, and 0 means the APK was not added, so the context's
            // unchanged Resources are returned.
            if ((o2 instanceof Integer) && (((Integer) o2) == 0)) {
                Log.d("HtcThemeUtils", "AssetMaanger addAssetPath " + theme + " fail!");
                return result;
            }

            ThemeLog.logTrace("addAssetPath successfully: " + apkPath, new Throwable());
            DisplayMetrics mMetrics = result.getDisplayMetrics();
            Configuration mConfig = result.getConfiguration();

            Class<?> resourcesClass = Resources.class;
            // The new Resources reuses the context's display metrics and configuration, so
            // densities and qualifiers resolve as they do for the calling context.
            result = (Resources) resourcesClass.getConstructor(o.getClass(), mMetrics.getClass(), mConfig.getClass()).newInstance(o, mMetrics, mConfig);
        } catch (Exception e) {
            // Any reflection or constructor failure leaves result as the context's own Resources,
            // so callers always get a usable object.
            Log.d("HtcThemeUtils", "Something wrong within HtcThemeUtils.getResources(context, String), please check stack trace above!!!", e);
        }
        return result;
    }

    public static String getSystemSetting(Context mContext, String key) {
        return Settings.System.getString(mContext.getContentResolver(), key);
    }

    @SuppressWarnings("ConstantConditions")
    private static boolean isInitialized() {
        return initialized;
    }

    private static void setInitialized(boolean initialized) {
        ThemeResources.initialized = initialized;
    }

    private static String getCurrentTheme() {
        // Reads the setting only while the initialized flag is set, then clears it, so later calls
        // return the cached string without querying Settings again.
        if (isInitialized() && appContext != null) {
            String theme = getSystemSetting(appContext, "htc_current_theme");
            currentTheme = theme;
            setInitialized(false);
        }

        return currentTheme;
    }

    static String getLastPathSegment(Uri uri) {
        if (uri != null) {
            String path = uri.getLastPathSegment();
            // An empty or missing segment maps to null, letting callers use one null check before
            // matching setting keys.
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
        }
        return null;
    }

    public static Resources getThemeResources(Context context, String index) {

        // Only the first call stores the application context, which outlives any activity, and
        // arms the one-time setting read in getCurrentTheme.
        if (appContext == null) {
            appContext = context.getApplicationContext();
            setInitialized(true);
        }

        return loadThemeResources(context, index, getCurrentTheme());
    }
}
