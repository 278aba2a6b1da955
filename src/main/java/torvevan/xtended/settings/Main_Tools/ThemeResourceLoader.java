/*
 * Applies resource replacements from installed theme APKs inside the Xposed hooks. The stored
 * system_theme preference holds a slash-separated list of theme packages. For each one, the APK is
 * found under /data/app and its resources are opened as module resources. applyStoredThemes
 * replaces resources system-wide for a fixed set of framework namespaces. applyThemesToPackage
 * does the same for one app while its resources are being initialised. Both go through
 * parseThemeMapping, which reads an XML map inside the theme named after the target and registers
 * one replacement per entry. The static appliedThemes map, shared by both paths, records the last
 * target applied for each theme.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.res.XModuleResources;
import android.content.res.XResources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;

import java.util.HashMap;

import torvevan.xtended.settings.Prefs;

public class ThemeResourceLoader {
    /**
     * Targets for system-wide replacement. Each name is both an XML resource name looked up in the
     * theme and, with underscores turned into dots, the package whose resources are replaced. For
     * example, android maps to android.
     */
    private static String[] resourceNamespaces = new String[]{
            ("android"),
            ("com_htc"),
            ("com_htc_framework"),
            ("com_htc_browsermodule_res"),
            ("com_htc_htccalendarframework_res"),
            ("com_htc_socialnetwork_res"),
            ("com_htc_videowidget.res"),
            ("com_htc_weather_res"),
            ("com_htc_android_home_res"),};

    /**
     * Maps each theme package to the last target it was applied to. It holds one value per theme,
     * so each new target overwrites the previous one.
     */
    private static HashMap appliedThemes;

    static {
        // The field has no initialiser, so this block creates the map once, when the class loads.
        if (appliedThemes == null) {
            appliedThemes = new HashMap();
            appliedThemes.clear();
        }
    }

    /**
     * Parses system_theme by splitting on slashes. For example, a.theme/b.theme gives two
     * packages, and empty pieces such as those from a trailing slash are skipped. The APK is
     * looked up as -1.apk, then as -2.apk. If neither exists, the theme is skipped silently.
     * Module resources are created without an origin, because system-wide replacements do not
     * belong to one app's resources.
     */
    public static void applyStoredThemes() {
        String systemTheme = Prefs.getSettingsXposedPrefs().getString("system_theme", "");
        if (!systemTheme.isEmpty()) {
            String[] selectedThemes = systemTheme.split("/");
            for (String themePackage : selectedThemes) {
                if (themePackage != null && !themePackage.isEmpty()) {
                    XModuleResources modRes = null;
                    if (AppUtils.fileExists("/data/app/" + themePackage + "-1.apk")) {
                        modRes = XModuleResources.createInstance("/data/app/" + themePackage + "-1.apk", null);
                    } else if (AppUtils.fileExists("/data/app/" + themePackage + "-2.apk")) {
                        modRes = XModuleResources.createInstance("/data/app/" + themePackage + "-2.apk", null);
                    }
                    if (modRes != null)
                        for (String namespace : resourceNamespaces) {
                            // The map holds only the last namespace per theme, so this check skips
                            // a namespace only when it equals that stored value. Within one call,
                            // each namespace differs from the one before it, so every listed
                            // namespace is parsed.
                            if (!appliedThemes.containsKey(themePackage) || !((String) appliedThemes.get(themePackage)).equals(namespace)) {
                                parseThemeMapping(themePackage, namespace, modRes, null, true);
                                appliedThemes.put(themePackage, namespace);
                            }
                        }
                }
            }
        }
    }

    /**
     * Called while an app's resources initialise. The theme's resources are created against that
     * app's resources, and the map name comes from the app's package. For example,
     * com.android.systemui looks up an XML resource named com_android_systemui in the theme.
     */
    public static void applyThemesToPackage(XC_InitPackageResources.InitPackageResourcesParam resparam) {
        String systemTheme = Prefs.getSettingsXposedPrefs().getString("system_theme", "");
        if (!systemTheme.isEmpty()) {
            String[] selectedThemes = systemTheme.split("/");
            for (String themePackage : selectedThemes) {
                if (themePackage != null && !themePackage.isEmpty()) {
                    XModuleResources modRes = null;
                    if (AppUtils.fileExists("/data/app/" + themePackage + "-1.apk")) {
                        modRes = XModuleResources.createInstance("/data/app/" + themePackage + "-1.apk", resparam.res);
                    } else if (AppUtils.fileExists("/data/app/" + themePackage + "-2.apk")) {
                        modRes = XModuleResources.createInstance("/data/app/" + themePackage + "-2.apk", resparam.res);
                    }
                    if (modRes != null)
                        if (!appliedThemes.containsKey(themePackage) || !((String) appliedThemes.get(themePackage)).equals(resparam.packageName.toLowerCase())) {
                            parseThemeMapping(themePackage, resparam.packageName.toLowerCase().replace(".", "_").replace(".", "_"), modRes, resparam, false);
                            appliedThemes.put(themePackage, resparam.packageName.toLowerCase());
                        }
                }
            }
        }
    }

    private static void parseThemeMapping(final String themePackage, String mappingName, XModuleResources modRes, XC_InitPackageResources.InitPackageResourcesParam resParam, boolean isSystem) {
        int mapID = modRes.getIdentifier(mappingName, "xml", themePackage);
        if (mapID != 0) {
            XmlResourceParser themeXMLmap = null;
            try {
                // If the XML cannot be read, the error is logged and the parser stays null, so the
                // method returns without any replacement.
                themeXMLmap = modRes.getXml(mapID);
            } catch (Exception ex) {
                Log.e("TorveVan Themes", " Error retrieving mapping xml for " + mappingName);
            }
            if (themeXMLmap != null) {
                boolean done = false;
                while (!done) {
                    try {
                        // Every read is inside the try, so an exception on one element is logged
                        // by the outer catch and the loop goes on to the next event. This includes
                        // an attribute or text without a slash, where split(...)[1] throws.
                        themeXMLmap.next();
                        if (themeXMLmap.getEventType() == XmlResourceParser.END_DOCUMENT) {
                            done = true;
                            // The parser is closed only on reaching END_DOCUMENT, which is also
                            // the only way the loop ends.
                            themeXMLmap.close();
                        } else if (themeXMLmap.getEventType() == XmlResourceParser.START_TAG) {
                            if (themeXMLmap.getAttributeValue(null, "name") != null) {
                                String resInfo = themeXMLmap.getAttributeValue(null, "name");
                                // nextText moves the parser past this element's end tag, so the
                                // next call to next() continues with the following element.
                                String resTarget = themeXMLmap.nextText();
                                String resName = resInfo.split("/")[0];
                                String resTargetName = resInfo.split("/")[1];
                                String resConvert = resTarget.split("/")[0].replace("@", "");
                                String resNameConvert = resTarget.split("/")[1];
                                // For the map named torvevan_xtended_settings, string and array
                                // entries are ignored. Only other resource types from that map are
                                // replaced.
                                if ((resName.equals("string") || resName.equals("array")) && mappingName.equals("torvevan_xtended_settings"))
                                    continue;
                                // Per-theme exclusion list. The preference keyed by the theme
                                // package, with its dots turned into underscores, lists target
                                // packages each followed by a slash. For example, a value
                                // containing com.android.systemui/ makes the com_android_systemui
                                // map a no-op for that theme.
                                if (Prefs.getSettingsXposedPrefs().getString(themePackage.replace(".", "_"), "").contains(mappingName.replace("_", ".") + "/")) {
                                    continue;
                                }
                                // A .9 suffix is removed so that a nine-patch entry written as
                                // bar.9 is looked up as the resource bar. The lookup uses the type
                                // and name from the element text.
                                int id = modRes.getIdentifier(resNameConvert.replace(".9", ""), resConvert, themePackage);
                                try {
                                    if (id > 0) {
                                        if (!isSystem) {
                                            // The target resource must exist in the app, under the
                                            // name without .9 and the type taken from the name
                                            // attribute. Otherwise a warning is logged and no
                                            // replacement is made.
                                            int resID = resParam.res.getIdentifier(resTargetName.replace(".9", ""), resName, mappingName.replace("_", "."));
                                            if (resID > 0) {
                                                // fwd passes the theme's own resource id, so the app
                                                // loads the value from the theme APK instead of a
                                                // copied value.
                                                resParam.res.setReplacement(mappingName.replace("_", "."), resName, resTargetName.replace(".9", ""), modRes.fwd(id));
                                                Log.d("TorveVan Themes", "Replacing " + resName + " " + resTargetName + " in package " + mappingName.replace("_", "."));
                                            } else {
                                                Log.w("TorveVan Themes", " Error Replacing " + resConvert + " " + resNameConvert + " in package " + mappingName.replace("_", "."));
                                            }
                                        } else {
                                            // The system path checks the target against the system
                                            // resources. The mapping name, with underscores turned
                                            // back into dots, is the package, so android stays
                                            // android.
                                            int resID = XResources.getSystem().getIdentifier(resTargetName.replace(".9", ""), resName, mappingName.replace("_", "."));
                                            if (resID > 0) {
                                                XResources.setSystemWideReplacement(mappingName.replace("_", "."), resName, resTargetName.replace(".9", ""), modRes.fwd(id));
                                                Log.d("TorveVan Themes", "Replacing " + resName + " " + resTargetName + " in system package " + mappingName.replace("_", "."));
                                            } else {
                                                Log.w("TorveVan Themes", " Error Replacing " + resConvert + " " + resNameConvert + " in system package " + mappingName.replace("_", "."));
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failure while registering one replacement is logged and
                                    // skipped. The remaining entries in the map are still
                                    // processed.
                                    Log.e("TorveVan Themes", " Critical Error " + resConvert + " " + resNameConvert + " in package " + mappingName.replace("_", "."));
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("TorveVan Themes", e.toString());
                    }
                }
            }
        }
    }
}
