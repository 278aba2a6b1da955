/*
 * Detects which HTC Sense apps on the device carry China Sense code and offers them as choices in
 * a multi-select preference. In the background it walks every installed application and, for a
 * fixed set of package names, loads that APK's classes and checks that a given class and
 * no-argument method exist. Each hit appends a "label;key" pair to one slash-separated string,
 * which is then split into parallel entries and entryValues arrays. onPostExecute runs on the UI
 * thread after doInBackground has filled those fields, and either fills and enables the preference
 * or removes it from the "misc_appearance_category" group.
 */
package garvetia;

import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceGroup;
import android.util.Log;

import dalvik.system.DexClassLoader;

import torvevan.xtended.settings.R;

class ChinaSenseTask extends AsyncTask<Void, Void, String> {

    final MiscSettingsFragment fragment;
    final MultiSelectListPreference preference;

    /**
     * Parallel arrays written by doInBackground: index i of entries is the display label and index
     * i of entryValues the key for that same feature; both stay null when nothing was found.
     */
    String[] entries;
    String[] entryValues;

    ChinaSenseTask(MiscSettingsFragment fragment, MultiSelectListPreference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Accumulates pairs as "<label>;<key>" joined by "/", e.g.
        // "<label>;statusbar/<label>;mail" after two hits, so later splitting on "/" then ";"
        // recovers label and key.
        String allChinaStuff = "";

        for (ApplicationInfo app : fragment.getActivity().getPackageManager().getInstalledApplications(0)) {
            // The separator is fixed once per app before any probe runs, so it is empty only while
            // nothing has been recorded yet and the first pair gets no leading slash.
            String separator = "/";
            if (allChinaStuff.isEmpty()) {
                separator = "";
            }

            // Each probe loads a class from the app's APK and looks up a China Sense method;
            // if the class or method is missing it throws and the feature is skipped.
            switch (app.packageName) {
                case "com.android.systemui":
                    try {
                        // The dex path is the app's own APK, the cache dir receives optimized
                        // output, no native library path is given, and the activity's loader is
                        // the parent. The method found is never invoked; only its presence
                        // matters, and catching Throwable also swallows Errors raised while
                        // loading or linking.
                        ClassLoader chinaSenseClassLoader = new DexClassLoader(app.sourceDir, fragment.getActivity().getCacheDir().getAbsolutePath(), null, fragment.getActivity().getClassLoader());
                        Class<?> chinaSenseClass = chinaSenseClassLoader.loadClass("com.android.systemui.CustomizationUtil");
                        // getDeclaredMethod also matches non-public methods but only those
                        // declared on this class itself, whereas the getMethod probes below need a
                        // public method but accept inherited ones; all probes match only the
                        // overload with no parameters.
                        chinaSenseClass.getDeclaredMethod("loadChinaFeature");
                        allChinaStuff += (separator + fragment.getString(R.string.torvevan_settings_misc_china_sense_statusbar) + ";statusbar");
                        Log.e("SAMPLEDEV", "Found statusbar china");
                    } catch (Throwable t) {
                    }
                    break;
                // Both package names share one body, so whichever of them is installed is probed
                // for the contacts class and the dialer class.
                case "com.htc.contacts":
                case "com.htc.htcdialer":
                    try {
                        ClassLoader chinaSenseClassLoader = new DexClassLoader(app.sourceDir, fragment.getActivity().getCacheDir().getAbsolutePath(), null, fragment.getActivity().getClassLoader());
                        Class<?> chinaSenseClass = chinaSenseClassLoader.loadClass("com.htc.contacts.util.FeatureUtil");
                        chinaSenseClass.getMethod("isChinaSense");
                        allChinaStuff += (separator + fragment.getString(R.string.torvevan_settings_misc_china_sense_contact) + ";contacts");
                        Log.e("SAMPLEDEV", "Found contacts china");
                    } catch (Throwable t) {
                    }
                    try {
                        ClassLoader chinaSenseClassLoader = new DexClassLoader(app.sourceDir, fragment.getActivity().getCacheDir().getAbsolutePath(), null, fragment.getActivity().getClassLoader());
                        Class<?> chinaSenseClass = chinaSenseClassLoader.loadClass("com.htc.htcdialer.util.FeatureUtil");
                        chinaSenseClass.getMethod("isChinaSense");
                        // The separator is recomputed here because the contacts probe above may
                        // have just appended: if nothing was recorded before this app, separator
                        // is "" yet the dialer pair now needs a leading "/".
                        allChinaStuff += ((allChinaStuff.isEmpty() ? "" : "/") + fragment.getString(R.string.torvevan_settings_misc_china_sense_dialer) + ";dialer");
                        Log.e("SAMPLEDEV", "Found dialer china");
                    } catch (Throwable t) {
                    }
                    break;
                case "com.htc.android.mail":
                    try {
                        ClassLoader chinaSenseClassLoader = new DexClassLoader(app.sourceDir, fragment.getActivity().getCacheDir().getAbsolutePath(), null, fragment.getActivity().getClassLoader());
                        Class<?> chinaSenseClass = chinaSenseClassLoader.loadClass("com.htc.android.mail.util.br");
                        chinaSenseClass.getMethod("b");
                        allChinaStuff += (separator + fragment.getString(R.string.torvevan_settings_misc_china_sense_mail) + ";mail");
                        Log.e("SAMPLEDEV", "Found mail china");
                    } catch (Throwable t) {
                    }
                    break;
                case "com.htc.sense.mms":
                    try {
                        ClassLoader chinaSenseClassLoader = new DexClassLoader(app.sourceDir, fragment.getActivity().getCacheDir().getAbsolutePath(), null, fragment.getActivity().getClassLoader());
                        Class<?> chinaSenseClass = chinaSenseClassLoader.loadClass("com.htc.sense.mms.x");
                        chinaSenseClass.getDeclaredMethod("b");
                        allChinaStuff += (separator + fragment.getString(R.string.torvevan_settings_misc_china_sense_messages) + ";messages");
                        Log.e("SAMPLEDEV", "Found messages china");
                    } catch (Throwable t) {
                    }
                    // Either probe can match; the second adds "messages" only when the first did
                    // not.
                    try {
                        ClassLoader chinaSenseClassLoader = new DexClassLoader(app.sourceDir, fragment.getActivity().getCacheDir().getAbsolutePath(), null, fragment.getActivity().getClassLoader());
                        Class<?> chinaSenseClass = chinaSenseClassLoader.loadClass("com.htc.sense.mms.MmsConfig");
                        chinaSenseClass.getMethod("isChinaSenseFeature");
                        // The first messages probe for this app would have been the last append,
                        // so checking the end of the string is enough to spot it.
                        if (!allChinaStuff.endsWith(";messages")) {
                            allChinaStuff += ((allChinaStuff.isEmpty() ? "" : "/") + fragment.getString(R.string.torvevan_settings_misc_china_sense_messages) + ";messages");
                        }
                        Log.e("SAMPLEDEV", "Found messages china");
                    } catch (Throwable t) {
                    }
                    break;
                case "com.htc.Weather":
                    try {
                        ClassLoader chinaSenseClassLoader = new DexClassLoader(app.sourceDir, fragment.getActivity().getCacheDir().getAbsolutePath(), null, fragment.getActivity().getClassLoader());
                        Class<?> chinaSenseClass = chinaSenseClassLoader.loadClass("com.htc.Weather.Carousel$MyTabAdapter");
                        chinaSenseClass.getMethod("b");
                        allChinaStuff += (separator + fragment.getString(R.string.torvevan_settings_misc_china_sense_weather) + ";weather");
                        Log.e("SAMPLEDEV", "Found weather china");
                    } catch (Throwable t) {
                    }
                    break;
                case "com.htc.lockscreen":
                    try {
                        ClassLoader chinaSenseClassLoader = new DexClassLoader(app.sourceDir, fragment.getActivity().getCacheDir().getAbsolutePath(), null, fragment.getActivity().getClassLoader());
                        Class<?> chinaSenseClass = chinaSenseClassLoader.loadClass("com.htc.lockscreen.util.MyProjectSettings");
                        chinaSenseClass.getMethod("isSupportChinaSenseFeature");
                        allChinaStuff += (separator + fragment.getString(R.string.torvevan_settings_misc_china_sense_locks) + ";lockscreen");
                        Log.e("SAMPLEDEV", "Found lockscreen china");
                    } catch (Throwable t) {
                    }
                    break;
                case "com.htc.launcher":
                    try {
                        ClassLoader chinaSenseClassLoader = new DexClassLoader(app.sourceDir, fragment.getActivity().getCacheDir().getAbsolutePath(), null, fragment.getActivity().getClassLoader());
                        Class<?> chinaSenseClass = chinaSenseClassLoader.loadClass("com.htc.launcher.util.AccCustomizationUtil");
                        chinaSenseClass.getMethod("isChinaSense");
                        allChinaStuff += (separator + fragment.getString(R.string.torvevan_settings_misc_china_sense_blinkfeed) + ";blinkfeed");
                        Log.e("SAMPLEDEV", "Found blinkfeed china");
                    } catch (Throwable t) {
                    }
                    break;
            }
        }
        // A null result is the signal onPostExecute uses to drop the preference entirely.
        if (allChinaStuff.isEmpty()) {
            return null;
        } else {
            String[] allApps = allChinaStuff.split("/");
            this.entries = new String[allApps.length];
            this.entryValues = new String[allApps.length];
            for (int i = 0; i < allApps.length; i++) {
                String pakge = allApps[i];
                // Each piece must split into exactly a label and a key, so the label strings may
                // not themselves contain "/" or ";".
                this.entries[i] = pakge.split(";")[0];
                this.entryValues[i] = pakge.split(";")[1];
            }
            // Any non-null string marks success; the value itself is not read.
            return "YAY";
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            // Entries and values are set together so each label stays matched to its key by index.
            this.preference.setEntries(this.entries);
            this.preference.setEntryValues(this.entryValues);
            if (this.preference.getEntries().length == 0) {
                PreferenceGroup categoryAppearance = (PreferenceGroup) this.fragment.findPreference("misc_appearance_category");
                categoryAppearance.removePreference(this.preference);
            } else {
                // The preference is only enabled and given its summary once it has entries to
                // choose from.
                this.preference.setEnabled(true);
                this.preference.setSummary(R.string.torvevan_settings_misc_china_sense_summary);
            }
        } else {
            // With no China Sense feature found, the option is removed from the appearance
            // category rather than shown empty.
            PreferenceGroup categoryAppearance = (PreferenceGroup) this.fragment.findPreference("misc_appearance_category");
            categoryAppearance.removePreference(this.preference);
        }
    }
}
