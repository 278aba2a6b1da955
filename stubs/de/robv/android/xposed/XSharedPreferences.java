// Stand-in for the Xposed framework's XSharedPreferences: read-only access, from a hooked process, to
// the preferences file another app (here the settings app) writes. A stand-in so the module builds and
// runs off device.
package de.robv.android.xposed;

import android.app.ActivityThread;
import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class XSharedPreferences implements SharedPreferences {
    private static final String TAG = "XSharedPreferences";

    private final File file;
    private Map<String, Object> map = new HashMap<String, Object>();

    /** The preferences file prefFileName of the app packageName, as that app's SharedPreferences write it. */
    public XSharedPreferences(String packageName, String prefFileName) {
        this.file = new File(new File(packageDataDir(packageName), "shared_prefs"), prefFileName + ".xml");
        reload();
    }

    /** The running application's own data directory for its own package, /data/data/P for any other. */
    private static File packageDataDir(String packageName) {
        Application app = ActivityThread.currentApplication();
        if (app != null && packageName.equals(app.getPackageName())) {
            return new File(app.getApplicationInfo().dataDir);
        }
        return new File("/data/data", packageName);
    }

    /** Reads the file again; a missing or unreadable file gives no preferences. */
    public synchronized void reload() {
        Map<String, Object> loaded = new HashMap<String, Object>();
        if (file.canRead()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                loaded = readMap(in);
            } catch (IOException | XmlPullParserException | RuntimeException e) {
                Log.w(TAG, "Cannot read " + file, e);
                loaded = new HashMap<String, Object>();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        map = loaded;
    }

    /**
     * Parses the SharedPreferences file format: a map element holding string, int, long, float,
     * boolean, set (of string) and null elements, each with a name attribute.
     */
    private static Map<String, Object> readMap(InputStream in) throws IOException, XmlPullParserException {
        Map<String, Object> result = new HashMap<String, Object>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int event = parser.getEventType();
        while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
            event = parser.next();
        }
        if (event != XmlPullParser.START_TAG || !"map".equals(parser.getName())) {
            return result;
        }
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.END_TAG && parser.getDepth() == 1) {
                break;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            String name = parser.getAttributeValue(null, "name");
            String value = parser.getAttributeValue(null, "value");
            if ("string".equals(tag)) {
                result.put(name, parser.nextText());
            } else if ("int".equals(tag)) {
                result.put(name, Integer.parseInt(value));
            } else if ("long".equals(tag)) {
                result.put(name, Long.parseLong(value));
            } else if ("float".equals(tag)) {
                result.put(name, Float.parseFloat(value));
            } else if ("boolean".equals(tag)) {
                result.put(name, Boolean.parseBoolean(value));
            } else if ("set".equals(tag)) {
                Set<String> set = new HashSet<String>();
                int depth = parser.getDepth();
                while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                        break;
                    }
                    if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                        set.add(parser.nextText());
                    }
                }
                result.put(name, set);
            } else if ("null".equals(tag)) {
                result.put(name, null);
            }
        }
        return result;
    }

    @Override
    public synchronized Map<String, ?> getAll() {
        return new HashMap<String, Object>(map);
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        String v = (String) map.get(key);
        return v != null ? v : defValue;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
        Set<String> v = (Set<String>) map.get(key);
        return v != null ? v : defValues;
    }

    @Override
    public synchronized int getInt(String key, int defValue) {
        Integer v = (Integer) map.get(key);
        return v != null ? v : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        Long v = (Long) map.get(key);
        return v != null ? v : defValue;
    }

    @Override
    public synchronized float getFloat(String key, float defValue) {
        Float v = (Float) map.get(key);
        return v != null ? v : defValue;
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defValue) {
        Boolean v = (Boolean) map.get(key);
        return v != null ? v : defValue;
    }

    @Override
    public synchronized boolean contains(String key) {
        return map.containsKey(key);
    }

    /** Read-only: the file belongs to the app that writes it. */
    @Override
    public Editor edit() {
        throw new UnsupportedOperationException("read-only implementation");
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("listeners are not supported in this implementation");
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("listeners are not supported in this implementation");
    }
}
