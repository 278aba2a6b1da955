package torvevan.xtended.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.RuntimeEnvironment;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/** What the tests do as a person and read from the device: taps on rows, the su stand-in's log. */
final class Device {

    /** The su stand-in's log: $SU_LOG, or its default. */
    static final File SU_LOG = new File(System.getenv("SU_LOG") != null ? System.getenv("SU_LOG") : "/tmp/su-stand-in.log");

    private Device() {
    }

    /**
     * Each test is a new device: the prefs that Prefs keeps open for the process (the app's files
     * and the module's XSharedPreferences) start unread.
     */
    static void freshPrefs() {
        for (Field cached : Prefs.class.getDeclaredFields()) {
            if (Modifier.isStatic(cached.getModifiers())) {
                XposedHelpers.setStaticObjectField(Prefs.class, cached.getName(), null);
            }
        }
    }

    /** What the framework hands the module for a package, whose classes that loader finds. */
    static XC_LoadPackage.LoadPackageParam loadParam(String packageName, ClassLoader classLoader) {
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = packageName;
        param.classLoader = classLoader;
        return param;
    }

    /** The package's process starts after it is loaded: its Application attaches, through the module's hooks. */
    static void attachApplication() throws Throwable {
        XposedBridge.invokeHooked(Application.class.getDeclaredMethod("attach", Context.class),
                new Application(), RuntimeEnvironment.getApplication().getBaseContext());
    }

    /** The su log's length now, to read later what was appended after it. */
    static long suLogMark() {
        return SU_LOG.length();
    }

    /** What su was given since mark. */
    static String suLogSince(long mark) throws IOException {
        if (!SU_LOG.exists()) {
            return "";
        }
        try (RandomAccessFile log = new RandomAccessFile(SU_LOG, "r")) {
            byte[] appended = new byte[(int) Math.max(0, log.length() - mark)];
            log.seek(log.length() - appended.length);
            log.readFully(appended);
            return new String(appended, "UTF-8");
        }
    }

    /** Waits up to ten seconds, running the main looper, until su has been given line since mark. */
    static boolean suRan(long mark, String line) throws Exception {
        return waitFor(() -> suLogSince(mark).contains(line));
    }

    /** Waits up to ten seconds, running the main looper, until a view under root shows text. */
    static boolean shows(View root, String text) throws Exception {
        return waitFor(() -> hasText(root, text));
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static boolean waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The activity's fragment of that type (a pager's page once the pager has made it). */
    static <T> T page(Activity activity, Class<T> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Taps preference's row in the fragment's list, as a finger does. */
    static void tapRow(PreferenceFragment fragment, Preference preference) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == preference) {
                list.performItemClick(null, i, rows.getItemId(i));
                return;
            }
        }
        throw new AssertionError("No row for " + preference);
    }

    /** Taps the top-level row whose title is that string, for rows made without a key. */
    static void tapRow(PreferenceFragment fragment, int title) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (fragment.getString(title).equals(String.valueOf(screen.getPreference(i).getTitle()))) {
                tapRow(fragment, screen.getPreference(i));
                return;
            }
        }
        throw new AssertionError("No row titled " + fragment.getString(title));
    }

    /** The first view of that type under root (a dialog's input field, say), or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
