/*
 * Resolves the launcher icon for an app or activity, using one of three sources. The first is a
 * per-component custom icon from preferences. The second is a drawable that an installed icon
 * pack's appfilter maps to the component, or else the stock icon composed over the pack's back,
 * front and mask images. The third, when no pack is installed, is the stock icon composed with the
 * current theme's pattern and mask. All state is static and shared by every caller.
 * getIconPackName runs first on each path and clears the pack-derived caches when the selected
 * pack changes, so buildIcon can lazily reload the appfilter.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import garvetia.ThemeResources;

@SuppressWarnings("unchecked")
public class IconPackHelper {
	
	/**
	 * Maps lowercased "package/class" keys and bare package keys to drawable resource names in the
	 * pack. An empty map is the signal for buildIcon to call loadAppFilter.
	 */
	public static Map componentDrawables = new HashMap();
	/**
	 * Decoded iconback images; applyBackground picks one at random for each icon it composes.
	 */
	public static List backBitmaps = new ArrayList();
	/**
	 * Decoded iconupon images, used only when their count equals backBitmaps' count, so the two
	 * lists pair by index.
	 */
	public static List frontBitmaps = new ArrayList();
	/**
	 * Pack mask, erased from the composite with DST_OUT; the iconmask tag uses only its first
	 * attribute.
	 */
	private static Bitmap iconMask;
	/**
	 * Fraction of the background size the app icon is scaled to. For example, a factor of 0.8 on a
	 * 192-px back gives (int)153.6 = 153 px.
	 */
	private static float scaleFactor = 1;
	/**
	 * Starts empty, so the first non-empty pack name triggers a reset, while an empty setting
	 * never does.
	 */
	private static String currentPack = "";
	/**
	 * Theme pattern, mask and scale flag, cleared and re-read by loadThemeIcons on every
	 * applyPattern call.
	 */
	private static Bitmap patternBitmap;
	private static Bitmap maskBitmap;
	private static boolean scaleDisabled;
	
	/**
	 * Returns a built icon only when the component has a custom-icon preference or a pack is
	 * installed; otherwise it returns null. Any checked exception from buildIcon also yields null.
	 */
	public static Drawable getComponentIcon(Context context, ComponentName component) {
		String iconPack = getIconPackName(context);
		Boolean doesContain;
		try {
			// NoClassDefFoundError means the first preference source cannot load in this process,
			// so the context-based preferences are read instead. The key is the lowercased
			// "package/class" passed through resolveAlias.
			doesContain = torvevan.xtended.settings.Prefs.getAppIconXposedPrefs()
					.contains(resolveAlias((component.getPackageName() + "/" + component.getClassName()).toLowerCase()).toLowerCase());
		} catch (NoClassDefFoundError e) {
			doesContain = torvevan.xtended.settings.Prefs.getAppIconPrefs(context)
					.contains(resolveAlias((component.getPackageName() + "/" + component.getClassName()).toLowerCase()).toLowerCase());
		}
		if (doesContain || (iconPack != null && !iconPack.isEmpty() && AppUtils.isPackageInstalled(context, iconPack))) {
			Drawable icon = null;
			try {
				icon = buildIcon(context, component.getPackageName(), component.getClassName());
			} catch (NameNotFoundException e) {
			} catch (IOException e) {
			} catch (XmlPullParserException e) {
			}
			if (icon != null)
				return icon;
		}
		return null;		
	}

	
	/**
	 * Returns null when the theme has no pattern or the icon is null, and callers then keep the
	 * original icon. The icon must be a BitmapDrawable.
	 */
	private static Drawable applyPattern(Context context, Drawable icon){

		loadThemeIcons(context);

		// Because loadThemeIcons just reset patternBitmap, these files under the theme directory
		// are checked whenever the theme's icons.xml gives no pattern.
		if (patternBitmap == null){
			// Set file path
			String patternFilePath = ThemeResources.getSystemSetting(context, "htc_current_theme") + "Icons/launcher_pattern.png";
			if (AppUtils.fileExists(patternFilePath)) {
				BitmapDrawable patternDrawable = (BitmapDrawable) Drawable.createFromPath(patternFilePath);
				patternBitmap = patternDrawable.getBitmap();
			}
			String maskFilePath = ThemeResources.getSystemSetting(context, "htc_current_theme") + "Icons/launcher_mask.png";
			if (AppUtils.fileExists(maskFilePath)) {
				BitmapDrawable maskDrawable = (BitmapDrawable) Drawable.createFromPath(maskFilePath);
				maskBitmap = maskDrawable.getBitmap();
			}
		}
		if (patternBitmap != null && icon != null){
	        Bitmap overlaidIcon;
	        
	        Bitmap workingBitmap = ((BitmapDrawable) icon).getBitmap();
	
	        // If the app icon exceeds the pattern in either dimension, the pattern is stretched to
	        // the icon's size. Otherwise a mutable copy is taken, so drawing on the Canvas never
	        // alters the shared patternBitmap.
	        if (workingBitmap.getHeight() > patternBitmap.getHeight() || workingBitmap.getWidth() > patternBitmap.getWidth()) {
	                overlaidIcon = Bitmap.createScaledBitmap(patternBitmap, workingBitmap.getWidth(), workingBitmap.getHeight(), false);
	        	} else {
	                overlaidIcon = (Bitmap) patternBitmap.copy(patternBitmap.getConfig(), true);
	        }
	
	        // For example, with a 100x100 pattern and scaleFactor 0.75, the app icon becomes 75x75
	        // and is offset by (100-75)/2 = 12 under integer division.
	        Bitmap appIcon = Bitmap.createScaledBitmap(workingBitmap, (int)(overlaidIcon.getWidth()*scaleFactor), (int)(overlaidIcon.getHeight()*scaleFactor), false);
	
	        Canvas canvas = new Canvas(overlaidIcon);
	        canvas.drawBitmap(appIcon,
	        		(overlaidIcon.getHeight()-appIcon.getHeight())/2,
	        		(overlaidIcon.getWidth()-appIcon.getWidth())/2, null);
		
	        if (maskBitmap != null) {
		        Paint paint = new Paint();
		        paint.setFilterBitmap(false);
		        // DST_IN keeps the composite only where the stretched mask is opaque.
		        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
		        canvas.drawBitmap(Bitmap.createScaledBitmap(maskBitmap, overlaidIcon.getWidth(), overlaidIcon.getHeight(), false), 0, 0, paint);
		    }
		    
	        // When the theme sets scale to "0", the pattern is drawn again with SRC_ATOP: pattern
	        // pixels appear only where the composite already has alpha, and the composite's own
	        // colour is replaced by them.
	        if (scaleDisabled) {
		        Paint paint = new Paint();
		        paint.setFilterBitmap(false);
		        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_ATOP));
		        canvas.drawBitmap(Bitmap.createScaledBitmap(patternBitmap, overlaidIcon.getWidth(), overlaidIcon.getHeight(), false), 0, 0, paint);
		    }
	
			int iconsize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
	
	        // The final result is always square at the system app icon size, whatever the
	        // pattern's size.
	        overlaidIcon = Bitmap.createScaledBitmap(overlaidIcon, iconsize, iconsize, false);
	
	        return new BitmapDrawable(context.getResources(),overlaidIcon);
		}
		return null;
	}
	
	/**
	 * Always tries buildIcon, with no preference or pack gate, so the pattern path can still
	 * apply. A missing class name is filled from ApplicationInfo.name. If that stays null or
	 * empty, buildIcon keys on the package alone and uses the application icon.
	 */
	public static Drawable getIconForPackage(Context context, String packageName, String className) {
		Drawable icon;
		
		if (className == null || className.isEmpty()) {
			try {
				className = context.getPackageManager().getApplicationInfo(packageName, 0).name;
			} catch (NameNotFoundException nfe) {}
		}

		try {
			icon = buildIcon(context, packageName, className);
		} catch (NameNotFoundException e) {
			icon = null;
		} catch (IOException e) {
			icon = null;
		} catch (XmlPullParserException e) {
			icon = null;
		}
		
		if (icon == null) {
			return null;
		} else 
			return icon;		
	}
	
	/**
	 * A drawer setting of 2 takes the icon from the pack, trying "ic_allapps" and then "allapp". A
	 * setting of 1 loads app_drawer.png from the ".system" directory. Any other value, an empty
	 * pack name in mode 2, or a missing resource gives null.
	 */
	public static Drawable getAllAppsIcon(Context context, boolean isPressed) {
	    int drawerAppIcon = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_theming_app_icons_drawer", 0);
	    
		if (drawerAppIcon == 2){
		    String iconPackName = getIconPackName(context);
		    if (iconPackName != null && !iconPackName.isEmpty()) {
		    	Drawable icon = AppUtils.loadDrawableFromPackage(context, "ic_allapps", iconPackName);
		    	// The pressed lookup overwrites the normal result, so a pack without the pressed
		    	// variant falls through to the alternate names.
		    	if (isPressed) icon = AppUtils.loadDrawableFromPackage(context, "ic_allapps_pressed", iconPackName);
		    	if (icon == null){
		    		icon = AppUtils.loadDrawableFromPackage(context, "allapp", iconPackName);
					if(isPressed) icon = AppUtils.loadDrawableFromPackage(context, "allapp_pressed", iconPackName);
					if (icon == null) return null;
		    	}
		        // Assumes the pack drawable is a BitmapDrawable. Unlike the other rescalings here,
		        // this one uses filtering.
		        Bitmap bc = ((BitmapDrawable) icon).getBitmap();
				int iconsize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		        bc = Bitmap.createScaledBitmap(bc, iconsize, iconsize, true);
		        return new BitmapDrawable(context.getResources(), bc);
		    }	    	
		}
		
	    if(drawerAppIcon == 1 && AppUtils.fileExists(AppUtils.getXtendedDir(".system") + "app_drawer.png")){
			return Drawable.createFromPath(AppUtils.getXtendedDir(".system") + "app_drawer.png");		        
	    }
	    return null;
	}
	
	/**
	 * Compares the setting case-insensitively with currentPack. On any change, it clears the map,
	 * the lists and the mask and resets scaleFactor to 1, so stale pack data never mixes with the
	 * new pack.
	 */
	private static String getIconPackName(Context context) {	
	    String iconPackName;
	    try {
	    	iconPackName = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getString("torvevan_settings_theming_app_icons_pack", "");
	    } catch (NoClassDefFoundError e) {
	    	iconPackName = torvevan.xtended.settings.Prefs.getSettingsPrefs(context).getString("torvevan_settings_theming_app_icons_pack", "");
	    }
	    if (!currentPack.equalsIgnoreCase(iconPackName)){
	    	componentDrawables.clear();
	    	currentPack = iconPackName;
	    	backBitmaps.clear();
	    	frontBitmaps.clear();
	    	iconMask = null;
	    	scaleFactor = 1;
	    }	    
	    return iconPackName;
	}
	
	/**
	 * Matches with contains, so every activity of the three listed packages maps to one fixed
	 * lowercase component, and any other string is returned unchanged.
	 */
	private static String resolveAlias(String component) {
		if(component.contains("com.htc.camera/")) {
			component = "com.android.camera/com.android.camera.cameralauncher";
		} else if (component.contains("com.htc.sense.mms/")) {
			component = "com.android.mms/com.android.mms.ui.traditional.messagelaunchactivity";
		} else if (component.contains("com.htc.sense.browser/")) {
			component = "com.google.android.browser/com.android.browser.browseractivity";
		}
		return component;
	}
	
	/**
	 * Copies the entries into a list, sorts them with a ValueComparator built from the ascending
	 * flag, and reinserts them into a LinkedHashMap. Iteration then follows the sorted order,
	 * while key lookups are unchanged.
	 */
	@SuppressWarnings("rawtypes")
	private static Map sortByValue(Map map, boolean ascending) {
		List list = new LinkedList(map.entrySet());
		Collections.sort(list, new ValueComparator(ascending));
		Map result = new LinkedHashMap();
		for (Iterator it = list.iterator(); it.hasNext();) {
			Entry entry = (Entry) it.next();
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}
	
	@SuppressWarnings("deprecation")
	public static void loadAppFilter(Context context, String appPackage) throws NameNotFoundException, IOException, XmlPullParserException {
		Resources res = context.getPackageManager().getResourcesForApplication(appPackage);
		
		int resId = res.getIdentifier("appfilter", "xml", appPackage);
		if (resId != 0) {
	        XmlResourceParser parser = res.getXml(resId);
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if(parser.getEventType() == XmlPullParser.START_TAG) {
					if (parser.getName().equals("item")) {
						String component = parser.getAttributeValue(null, "component");
						// For example, "ComponentInfo{com.a/com.a.Main}" becomes
						// "com.a/com.a.main". It is also stored under "com.a" so package-only
						// lookups match, and for that package key the last item in the file wins.
						component = component.replace("ComponentInfo{", "");
						component = component.replace("}", "");
						component = component.toLowerCase();
						componentDrawables.put(component, parser.getAttributeValue(null, "drawable"));
						String splitter[] = component.split("/");	
						componentDrawables.put(splitter[0], parser.getAttributeValue(null, "drawable"));
					}
					
					if (parser.getName().equals("iconupon")) {

						for ( int count = 0; count < parser.getAttributeCount(); count++ ) {
								// Each attribute value of iconupon and iconback is treated as a
								// drawable name in the pack, so a tag can list several images.
								int id = res.getIdentifier(parser.getAttributeValue(count), "drawable", appPackage);
								frontBitmaps.add(BitmapFactory.decodeResource(res, id));
						}
					}
					
					if (parser.getName().equals("iconback")) {
						for ( int count = 0; count < parser.getAttributeCount(); count++ ) {
								int id = res.getIdentifier(parser.getAttributeValue(count), "drawable", appPackage);
								backBitmaps.add(BitmapFactory.decodeResource(res, id));
						}
					}
					if (parser.getName().equals("iconmask")) {

							int id = res.getIdentifier(parser.getAttributeValue(0), "drawable", appPackage);
							iconMask =  BitmapFactory.decodeResource(res, id);
						
					}
					if (parser.getName().equals("scale")) {
						for ( int count = 0; count < parser.getAttributeCount(); count++ ) {
							// Only an attribute named "factor", in any case, sets scaleFactor;
							// other attributes on the tag are ignored.
							if(parser.getAttributeName(count).equalsIgnoreCase("factor")) {
								scaleFactor =  Float.parseFloat(parser.getAttributeValue(count));
							}
						}
					}
				}
			}
			// Returning here means the asset file is consulted only when there is no XML resource.
			componentDrawables = sortByValue(componentDrawables, true);
			return;
		}

		// No appfilter resource: fall back to the appfilter.xml asset
		InputStream appfilterstream;
		// open throws IOException when the asset is absent. That reaches buildIcon's callers,
		// which turn it into a null icon.
		appfilterstream = res.getAssets().open("appfilter.xml");
		XmlPullParserFactory parserFactory;
		parserFactory = XmlPullParserFactory.newInstance();
		parserFactory.setNamespaceAware(true);
		XmlPullParser parser2 = parserFactory.newPullParser();
		parser2.setInput(appfilterstream, "UTF-8");

		while (parser2.next() != XmlPullParser.END_DOCUMENT) {
			if (parser2.getEventType() == XmlPullParser.START_TAG) {
				if (parser2.getName().equals("item")) {
					String component = parser2.getAttributeValue(null, "component");
					component = component.replace("ComponentInfo{", "");
					component = component.replace("}", "");
					component = component.toLowerCase();
					componentDrawables.put(component, parser2.getAttributeValue(null, "drawable"));
					String splitter[] = component.split("/");	
					componentDrawables.put(splitter[0], parser2.getAttributeValue(null, "drawable"));
				}
				
				if (parser2.getName().equals("iconupon")) {
					for ( int count = 0; count < parser2.getAttributeCount(); count++ ) {
							int id = res.getIdentifier(parser2.getAttributeValue(count), "drawable", appPackage);
							frontBitmaps.add(BitmapFactory.decodeResource(res, id));
					}
				}
				
				if (parser2.getName().equals("iconback")) {
					for ( int count = 0; count < parser2.getAttributeCount(); count++ ) {
							int id = res.getIdentifier(parser2.getAttributeValue(count), "drawable", appPackage);
							backBitmaps.add(BitmapFactory.decodeResource(res, id));
					}
				}
				if (parser2.getName().equals("iconmask")) {
						int id = res.getIdentifier(parser2.getAttributeValue(0), "drawable", appPackage);
						iconMask =  BitmapFactory.decodeResource(res, id);
				}
				if (parser2.getName().equals("scale")) {
					for ( int count = 0; count < parser2.getAttributeCount(); count++ ) {
						if(parser2.getAttributeName(count).equalsIgnoreCase("factor")) {
							scaleFactor =  Float.parseFloat(parser2.getAttributeValue(count));
						}
					}
				}					
			}
		}
    	// Same reordering as the resource branch, applied after the asset entries are merged.
    	componentDrawables = sortByValue(componentDrawables, true);
	}

	/**
	 * Returns the icon unchanged when no back images are loaded or the chosen one is null. A new
	 * Random on each call means the same app may get different backs on different calls. For
	 * example, with 3 backs and 3 fronts, index 1 pairs back 1 with front 1; with 3 backs and 2
	 * fronts, no front is drawn.
	 */
	private static Drawable applyBackground(Context context, Drawable icon) {
        if(backBitmaps.size() > 0) {
        	Bitmap backImage = null;
        	Bitmap frontImage = null;
            
        	Random randomGenerator = new Random();
            int random = randomGenerator.nextInt(backBitmaps.size());

	        backImage = (Bitmap) backBitmaps.get(random);
	        if (frontBitmaps.size() == backBitmaps.size()) frontImage = (Bitmap) frontBitmaps.get(random);
	        
	        if (backImage != null) {
	        
	        	Bitmap overlaidIcon = null;
	            Bitmap workingBitmap = ((BitmapDrawable) icon).getBitmap();
	        
	            // Same sizing rule as applyPattern: stretch the back to a larger icon, otherwise
	            // take a mutable copy.
	            if (workingBitmap.getHeight() > backImage.getHeight() || workingBitmap.getWidth() > backImage.getWidth()) {
	                    overlaidIcon = Bitmap.createScaledBitmap(backImage, workingBitmap.getWidth(), workingBitmap.getHeight(), false);        
	            	} else {
	                    overlaidIcon = (Bitmap) backImage.copy(backImage.getConfig(), true);
	            }
	        
	            Bitmap appIcon = Bitmap.createScaledBitmap(workingBitmap, (int)(overlaidIcon.getWidth()*scaleFactor), (int)(overlaidIcon.getHeight()*scaleFactor), false);
	        
	            Canvas canvas = new Canvas(overlaidIcon);
		        canvas.drawBitmap(appIcon,
		        		(overlaidIcon.getHeight()-appIcon.getHeight())/2,
		        		(overlaidIcon.getWidth()-appIcon.getWidth())/2, null);
		        // The front image is stretched only when the back was stretched; otherwise it is
		        // drawn at its own size from the top-left corner.
		        if (frontImage != null) 
		        	if (workingBitmap.getHeight() > backImage.getHeight() || workingBitmap.getWidth() > backImage.getWidth()) {
		        			canvas.drawBitmap(Bitmap.createScaledBitmap(frontImage, overlaidIcon.getWidth(), overlaidIcon.getHeight(), false), 0, 0, null);
		        	} else {
		        		canvas.drawBitmap(frontImage, 0, 0, null);
		        	}
		        if (iconMask != null) {
		        	Paint paint = new Paint();
		        	paint.setFilterBitmap(false);
		        	// DST_OUT erases wherever the mask is opaque, the opposite of applyPattern's
		        	// DST_IN.
		        	paint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
		        	canvas.drawBitmap(Bitmap.createScaledBitmap(iconMask, overlaidIcon.getWidth(), overlaidIcon.getHeight(), false), 0, 0, paint);
		        }

				int iconsize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);

		        // Rescales to the system icon size; the random choice above is not cached.
		        overlaidIcon = Bitmap.createScaledBitmap(overlaidIcon, iconsize, iconsize, false);
		
		        return new BitmapDrawable(context.getResources(),overlaidIcon);
	        }
		}
		return icon;
	}
	
	/**
	 * Shares getComponentIcon's gate. When it passes, this behaves like getIconForPackage.
	 * Otherwise it returns the stock icon with the theme pattern applied, which is null when there
	 * is no pattern or no stock icon.
	 */
	public static Drawable getIconOrFallback(Context context, String packageName, String className) {
	    String iconPackName = getIconPackName(context);
	    Boolean doesContain;
	    try {
	    	doesContain = torvevan.xtended.settings.Prefs.getAppIconXposedPrefs().contains(resolveAlias((packageName + "/" + className).toLowerCase()).toLowerCase());
	    } catch (NoClassDefFoundError e) {
	    	doesContain = torvevan.xtended.settings.Prefs.getAppIconPrefs(context).contains(resolveAlias((packageName + "/" + className).toLowerCase()).toLowerCase());
	    }
	    Drawable icon;
	    if (doesContain
				|| (iconPackName != null && !iconPackName.isEmpty() && AppUtils.isPackageInstalled(context, iconPackName))) {
	    	
			if (className == null || className.isEmpty()) {
				try {
					className = context.getPackageManager().getApplicationInfo(packageName, 0).name;
				} catch (NameNotFoundException nfe) {}
			}
	
			try {
				icon = buildIcon(context, packageName, className);
			} catch (NameNotFoundException e) {
				icon = null;
			} catch (IOException e) {
				icon = null;
			} catch (XmlPullParserException e) {
				icon = null;
			}
			
			if (icon == null) {
				return null;
			} else 
				return icon;
	    } else {
	    	icon = applyPattern(context, getDefaultIcon(context, packageName, className));
			
			if (icon == null) {
				return null;
			} else 
				return icon;
	    }
	}
	
    /**
     * Clears the three theme fields before parsing, so values from an earlier theme never survive.
     * Any Throwable is swallowed, keeping whatever was set before it occurred. A zero resource id
     * returns early with all three left cleared.
     */
    private static void loadThemeIcons(Context context) {
		patternBitmap = null;
		maskBitmap = null;
		scaleDisabled = false;
    	try {
    		Resources themeRes = ThemeResources.getThemeResources(context, "Icons");
    		int resId = themeRes.getIdentifier("icons", "xml", "com.htc.theme.icons");
    		if (resId == 0) return;
    		XmlResourceParser parser = themeRes.getXml(resId);
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if(parser.getEventType() == XmlPullParser.START_TAG) {
					if (parser.getName().equals("target")) {
						String name = parser.getAttributeValue(null, "name");
						if (name.equals("launcher/.pattern")) {
							String src = parser.getAttributeValue(null, "source");
							// The second "/"-separated part is the drawable name; for example,
							// "@drawable/pat" gives "pat".
							String[] parts = src.split("/");
							int drawableId = themeRes.getIdentifier(parts[1], "drawable", "com.htc.theme.icons");
							if (drawableId > 0) patternBitmap = BitmapFactory.decodeResource(themeRes, drawableId);
						} else if (name.equals("launcher/.mask")) {
							String src = parser.getAttributeValue(null, "source");
							String[] parts = src.split("/");
							int drawableId = themeRes.getIdentifier(parts[1], "drawable", "com.htc.theme.icons");
							if (drawableId > 0) maskBitmap = BitmapFactory.decodeResource(themeRes, drawableId);
						}
					} else if (parser.getName().equals("config")) {
						// Only a config named "scale" with the exact value "0" sets scaleDisabled,
						// which makes applyPattern redraw the pattern with SRC_ATOP.
						if (parser.getAttributeValue(null, "name").equals("scale") && parser.getAttributeValue(null, "value").equals("0")) scaleDisabled = true; 
					}
				}
			}
    	} catch (Throwable t) {}
    }

	/**
	 * Uses the activity icon when a class is given, and otherwise the application icon. Any
	 * exception gives null.
	 */
	public static Drawable getDefaultIcon(Context context, String packageName, String className) {
		Drawable icon = null;
		if (className != null && !className.isEmpty()) {
			try {
				icon = context.getPackageManager().getActivityIcon(new ComponentName(packageName, className));
			} catch (Exception e) {}
		} else {
			try {
				icon = context.getPackageManager().getApplicationIcon(packageName);
			} catch (Exception e) {}
		}
		return icon;
	}

	
	@SuppressWarnings("deprecation")
	private static Drawable buildIcon(Context context, String appPackage, String className) throws NameNotFoundException, IOException, XmlPullParserException {
		
		String iconPackName = getIconPackName(context);
		String componentInfo = appPackage;
		ComponentName component = null;		
		// Without a class, the key is the bare package, which matches the package-only entries
		// that loadAppFilter stores.
		if (className != null && !className.isEmpty()) {
			componentInfo = appPackage + "/" + className.toLowerCase();
			component = new ComponentName(appPackage, className); 
		}
		
		Drawable iconDrawable = null;

        int iconSize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        
		if(component != null) iconDrawable = context.getPackageManager().getActivityIcon(component);
		else {
			iconDrawable = context.getPackageManager().getApplicationIcon(appPackage);
		}
		
		componentInfo = resolveAlias(componentInfo);
		// Only the class was lowercased above; this lowercases the package and any alias result,
		// so the key matches the lowercase appfilter keys.
		componentInfo = componentInfo.toLowerCase();

		Boolean doesContain;
		
    	try {
			doesContain = torvevan.xtended.settings.Prefs.getAppIconXposedPrefs().contains(componentInfo);
		} catch (NoClassDefFoundError e) {
    		doesContain = torvevan.xtended.settings.Prefs.getAppIconPrefs(context).contains(componentInfo);	    		
    	}
    	if (doesContain) {
    		// Per-app custom icon stored as "package:drawable"
			String[] iconPrefData;
			try {
				iconPrefData = torvevan.xtended.settings.Prefs.getAppIconXposedPrefs().getString(componentInfo, "").split(":");
			} catch (NoClassDefFoundError e) {
    			iconPrefData = torvevan.xtended.settings.Prefs.getAppIconPrefs(context).getString(componentInfo, "").split(":");
    		}
    		// If the source package is not installed or the drawable is missing, control falls
    		// through to the pack or pattern path.
    		if (AppUtils.isPackageInstalled(context, iconPrefData[0])) {
				Drawable customicon = AppUtils.loadDrawableFromPackage(context, iconPrefData[1], iconPrefData[0]);
				if (customicon != null){						
					Bitmap bc;
    				bc = scaledBitmap(customicon, iconSize);
	    			return new BitmapDrawable(context.getResources(), bc);
				}
    		}
    	}
	    if (iconPackName != null && !iconPackName.isEmpty() && AppUtils.isPackageInstalled(context, iconPackName)) {
			// Loads lazily, so the first call after a pack change rebuilds the map.
			if(componentDrawables.isEmpty()) loadAppFilter(context, iconPackName);
			if(componentDrawables.containsKey(componentInfo)) {
				String drawable = (String) componentDrawables.get(componentInfo);
				Drawable customicon = null;
				Bitmap bit;
				customicon = AppUtils.loadDrawableFromPackage(context, drawable, iconPackName);
				if (customicon != null){
					bit = scaledBitmap(customicon, iconSize);
					customicon = new BitmapDrawable(context.getResources(), bit);
					return customicon;
				}
			}
			// Reached when the component has no mapping or its drawable failed to load.
			iconDrawable = applyBackground(context, iconDrawable);
		} else {
			Drawable drw = applyPattern(context, iconDrawable);
			// A null result from applyPattern means no pattern, so the stock icon is kept.
			if(drw != null) {
			    	iconDrawable = drw;
			    }
		}

		return iconDrawable;	
	}

	/**
	 * Bitmap-backed drawables are scaled directly without filtering. Any other drawable is drawn
	 * into a new ARGB_8888 square; for example, size 144 gives 144x144. setBounds changes the
	 * bounds of the caller's drawable.
	 */
	public static Bitmap scaledBitmap(Drawable drawable, int size) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), size, size, false);
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, size, size);
		drawable.draw(canvas);
		return bitmap;
	}

}
