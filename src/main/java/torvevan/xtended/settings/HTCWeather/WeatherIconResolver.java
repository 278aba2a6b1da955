/*
 * Loads drawable icons and condition names for integer weather condition codes from another
 * installed application's resources, then returns them to callers. init must run first: it finds
 * the first of three fixed packages whose Resources can be loaded and keeps them in static fields
 * shared by every instance, along with the package's condition-name string array. getWeatherIcon
 * turns a code and an IconStyle into a resource name of the form weather_<style>_<size>_<NN>,
 * looks up its id, and loads the drawable. getConditionName maps the same codes to positions in
 * the string array. Both accept the same 44 codes: 1–8, 11–26, 29–44 and 51–54.
 */
package torvevan.xtended.settings.HTCWeather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import garvetia.DrawableHelper2;
import garvetia.ThemeResources;

/**
 * Loaded resources, their package name and the condition names are static, so one successful init
 * serves every instance. The Context, though, belongs to each instance, and only the themed icon
 * path reads it.
 */
public class WeatherIconResolver {

	/**
	 * Set only by init, and read only when a themed icon is requested. It stays null on any
	 * instance whose own init was never called, even after another instance has filled the static
	 * fields.
	 */
	private Context context;
	/**
	 * Resources of whichever package loadResources reached first. While this is null,
	 * loadResources tries the packages again on every call. Once it is set, it is never replaced.
	 */
	private static Resources resources = null;
	/**
	 * Always names the package that resources came from once loading succeeds, because it is
	 * assigned just before each attempt. If every attempt fails, it holds the last name tried and
	 * resources stays null.
	 */
	private static String packageName;
	/**
	 * Read from the loaded package by init. While this is null, isReady is false, so no icons are
	 * returned even if resources loaded.
	 */
	private static String[] conditionNames;

	/**
	 * Keeps no state of its own. Nothing works until init is called.
	 */
	public WeatherIconResolver() {
	}

	/**
	 * Both shared fields must be set. A package that loads but has no condition array therefore
	 * yields no icons at all.
	 */
	private boolean isReady() {
		return resources != null && conditionNames != null;
	}

	/**
	 * Builds the colour graphic XL name from the condition code, zero-padded to two digits.
	 * Resources.getIdentifier returns 0 when no drawable has that name, and getResId passes that 0
	 * straight on, with no fallback for this style.
	 */
	private int getColorGraphicResId(int condition) {
		// Only codes 1–8, 11–26, 29–44 and 51–54 have their own case. Codes such as 9, 27, 45 or
		// any negative number drop through to the fallback name below.
		switch (condition) {
			case 1:
				return resources.getIdentifier("weather_colorgraphic_xl_01", "drawable", packageName);
			case 2:
				return resources.getIdentifier("weather_colorgraphic_xl_02", "drawable", packageName);
			case 3:
				return resources.getIdentifier("weather_colorgraphic_xl_03", "drawable", packageName);
			case 4:
				return resources.getIdentifier("weather_colorgraphic_xl_04", "drawable", packageName);
			case 5:
				return resources.getIdentifier("weather_colorgraphic_xl_05", "drawable", packageName);
			case 6:
				return resources.getIdentifier("weather_colorgraphic_xl_06", "drawable", packageName);
			case 7:
				return resources.getIdentifier("weather_colorgraphic_xl_07", "drawable", packageName);
			case 8:
				return resources.getIdentifier("weather_colorgraphic_xl_08", "drawable", packageName);
			case 11:
				return resources.getIdentifier("weather_colorgraphic_xl_11", "drawable", packageName);
			case 12:
				return resources.getIdentifier("weather_colorgraphic_xl_12", "drawable", packageName);
			case 13:
				return resources.getIdentifier("weather_colorgraphic_xl_13", "drawable", packageName);
			case 14:
				return resources.getIdentifier("weather_colorgraphic_xl_14", "drawable", packageName);
			case 15:
				return resources.getIdentifier("weather_colorgraphic_xl_15", "drawable", packageName);
			case 16:
				return resources.getIdentifier("weather_colorgraphic_xl_16", "drawable", packageName);
			case 17:
				return resources.getIdentifier("weather_colorgraphic_xl_17", "drawable", packageName);
			case 18:
				return resources.getIdentifier("weather_colorgraphic_xl_18", "drawable", packageName);
			case 19:
				return resources.getIdentifier("weather_colorgraphic_xl_19", "drawable", packageName);
			case 20:
				return resources.getIdentifier("weather_colorgraphic_xl_20", "drawable", packageName);
			case 21:
				return resources.getIdentifier("weather_colorgraphic_xl_21", "drawable", packageName);
			case 22:
				return resources.getIdentifier("weather_colorgraphic_xl_22", "drawable", packageName);
			case 23:
				return resources.getIdentifier("weather_colorgraphic_xl_23", "drawable", packageName);
			case 24:
				return resources.getIdentifier("weather_colorgraphic_xl_24", "drawable", packageName);
			case 25:
				return resources.getIdentifier("weather_colorgraphic_xl_25", "drawable", packageName);
			case 26:
				return resources.getIdentifier("weather_colorgraphic_xl_26", "drawable", packageName);
			case 29:
				return resources.getIdentifier("weather_colorgraphic_xl_29", "drawable", packageName);
			case 30:
				return resources.getIdentifier("weather_colorgraphic_xl_30", "drawable", packageName);
			case 31:
				return resources.getIdentifier("weather_colorgraphic_xl_31", "drawable", packageName);
			case 32:
				return resources.getIdentifier("weather_colorgraphic_xl_32", "drawable", packageName);
			case 33:
				return resources.getIdentifier("weather_colorgraphic_xl_33", "drawable", packageName);
			case 34:
				return resources.getIdentifier("weather_colorgraphic_xl_34", "drawable", packageName);
			case 35:
				return resources.getIdentifier("weather_colorgraphic_xl_35", "drawable", packageName);
			case 36:
				return resources.getIdentifier("weather_colorgraphic_xl_36", "drawable", packageName);
			case 37:
				return resources.getIdentifier("weather_colorgraphic_xl_37", "drawable", packageName);
			case 38:
				return resources.getIdentifier("weather_colorgraphic_xl_38", "drawable", packageName);
			case 39:
				return resources.getIdentifier("weather_colorgraphic_xl_39", "drawable", packageName);
			case 40:
				return resources.getIdentifier("weather_colorgraphic_xl_40", "drawable", packageName);
			case 41:
				return resources.getIdentifier("weather_colorgraphic_xl_41", "drawable", packageName);
			case 42:
				return resources.getIdentifier("weather_colorgraphic_xl_42", "drawable", packageName);
			case 43:
				return resources.getIdentifier("weather_colorgraphic_xl_43", "drawable", packageName);
			case 44:
				return resources.getIdentifier("weather_colorgraphic_xl_44", "drawable", packageName);
			case 51:
				return resources.getIdentifier("weather_colorgraphic_xl_51", "drawable", packageName);
			case 52:
				return resources.getIdentifier("weather_colorgraphic_xl_52", "drawable", packageName);
			case 53:
				return resources.getIdentifier("weather_colorgraphic_xl_53", "drawable", packageName);
			case 54:
				return resources.getIdentifier("weather_colorgraphic_xl_54", "drawable", packageName);
		}
		// Every code without a case, for example 10, resolves to the 07 icon rather than to id 0.
		return resources.getIdentifier("weather_colorgraphic_xl_07", "drawable", packageName);
	}

	/**
	 * Chooses which size and shade lookup to use for a style and returns its drawable id, or 0
	 * when the chosen name is missing. Both XL vector styles retry with the L size of the same
	 * shade when no XL drawable exists.
	 */
	private int getResId(int condition, IconStyle style) {
		// Java's switch on an enum throws NullPointerException for a null style, so callers must
		// pass a non-null IconStyle.
		switch (style) {
			case vectorgraphic_light:
				return getVectorLightMResId(condition);
			case vectorgraphic_light_xl: {
				// fall back to the large icon when no XL variant exists
				int resId = getVectorLightXlResId(condition);
				// The XL getter returns 0 only when no drawable of that exact name exists. For
				// example, with code 5, if the light XL 05 name is absent, the light L 05 lookup
				// gives the final id.
				if (resId == 0) {
					resId = getVectorLightLResId(condition);
				}
				return resId;
			}
			case vectorgraphic_light_l:
				return getVectorLightLResId(condition);
			case vectorgraphic_dark:
				return getVectorDarkLResId(condition);
			case vectorgraphic_dark_xl:
			// themed resolves exactly like dark XL. getWeatherIcon depends on this: its fallback
			// for a themed request yields the same id it already computed for the theme lookup.
			case themed: {
				// fall back to the large icon when no XL variant exists
				int resId = getVectorDarkXlResId(condition);
				if (resId == 0) {
					resId = getVectorDarkLResId(condition);
				}
				return resId;
			}
			case vectorgraphic_dark_l:
				return getVectorDarkLResId(condition);
			// This style has a single size, so a missing colour graphic gives 0 with no retry.
			case colorgraphic:
				return getColorGraphicResId(condition);
		}
		// Reached by any IconStyle constant not listed above, which then gets the light M icon.
		return getVectorLightMResId(condition);
	}

	/**
	 * Tries three fixed package names in order and keeps the Resources of the first that loads.
	 * Each failure is caught and ignored, so the only sign of total failure is resources staying
	 * null.
	 */
	private void loadResources(Context context) {
		// Together with the static field, this guard makes loading happen at most once per process
		// after a success. A failed run leaves it open, so the next init tries again.
		if (resources == null) {
			try {
				// packageName is assigned before the call, so it already matches resources when
				// the call succeeds. getIdentifier later depends on that pairing.
				packageName = "com.htc.weather.res";
				resources = context.getPackageManager()
						.getResourcesForApplication(packageName);
			} catch (Throwable ex) {
			}
			// The second package is tried only when the first produced no Resources, whether
			// because it threw or because it returned null.
			if (resources == null) {
				try {
					packageName = "com.htc.widget.weatherclock";
					resources = context.getPackageManager()
							.getResourcesForApplication(packageName);
				} catch (Throwable ex) {
				}
			}
			// Last attempt. If it also fails, packageName keeps this third name while resources
			// remains null.
			if (resources == null) {
				try {
					packageName = "com.htc.lockscreen";
					resources = context.getPackageManager()
							.getResourcesForApplication(packageName);
				} catch (Throwable ex) {
				}
			}
		}
	}

	/**
	 * Builds the dark vector L name for a code. It serves the dark and dark L styles directly, and
	 * it is also the retry target when the dark XL name is missing for dark XL or themed requests.
	 */
	private int getVectorDarkLResId(int condition) {
		switch (condition) {
			case 1:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_01", "drawable", packageName);
			case 2:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_02", "drawable", packageName);
			case 3:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_03", "drawable", packageName);
			case 4:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_04", "drawable", packageName);
			case 5:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_05", "drawable", packageName);
			case 6:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_06", "drawable", packageName);
			case 7:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_07", "drawable", packageName);
			case 8:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_08", "drawable", packageName);
			case 11:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_11", "drawable", packageName);
			case 12:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_12", "drawable", packageName);
			case 13:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_13", "drawable", packageName);
			case 14:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_14", "drawable", packageName);
			case 15:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_15", "drawable", packageName);
			case 16:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_16", "drawable", packageName);
			case 17:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_17", "drawable", packageName);
			case 18:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_18", "drawable", packageName);
			case 19:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_19", "drawable", packageName);
			case 20:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_20", "drawable", packageName);
			case 21:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_21", "drawable", packageName);
			case 22:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_22", "drawable", packageName);
			case 23:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_23", "drawable", packageName);
			case 24:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_24", "drawable", packageName);
			case 25:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_25", "drawable", packageName);
			case 26:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_26", "drawable", packageName);
			case 29:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_29", "drawable", packageName);
			case 30:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_30", "drawable", packageName);
			case 31:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_31", "drawable", packageName);
			case 32:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_32", "drawable", packageName);
			case 33:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_33", "drawable", packageName);
			case 34:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_34", "drawable", packageName);
			case 35:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_35", "drawable", packageName);
			case 36:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_36", "drawable", packageName);
			case 37:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_37", "drawable", packageName);
			case 38:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_38", "drawable", packageName);
			case 39:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_39", "drawable", packageName);
			case 40:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_40", "drawable", packageName);
			case 41:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_41", "drawable", packageName);
			case 42:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_42", "drawable", packageName);
			case 43:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_43", "drawable", packageName);
			case 44:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_44", "drawable", packageName);
			case 51:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_51", "drawable", packageName);
			case 52:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_52", "drawable", packageName);
			case 53:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_53", "drawable", packageName);
			case 54:
				return resources.getIdentifier("weather_vectorgraphic_dark_l_54", "drawable", packageName);
		}
		// Codes without a case use the 07 name. If that drawable is also absent here, the result
		// is 0.
		return resources.getIdentifier("weather_vectorgraphic_dark_l_07", "drawable", packageName);
	}

	/**
	 * Builds the dark vector XL name for a code. A 0 result is expected when the package lacks XL
	 * art, and getResId then retries with the L size.
	 */
	private int getVectorDarkXlResId(int condition) {
		switch (condition) {
			case 1:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_01", "drawable", packageName);
			case 2:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_02", "drawable", packageName);
			case 3:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_03", "drawable", packageName);
			case 4:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_04", "drawable", packageName);
			case 5:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_05", "drawable", packageName);
			case 6:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_06", "drawable", packageName);
			case 7:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_07", "drawable", packageName);
			case 8:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_08", "drawable", packageName);
			case 11:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_11", "drawable", packageName);
			case 12:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_12", "drawable", packageName);
			case 13:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_13", "drawable", packageName);
			case 14:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_14", "drawable", packageName);
			case 15:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_15", "drawable", packageName);
			case 16:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_16", "drawable", packageName);
			case 17:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_17", "drawable", packageName);
			case 18:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_18", "drawable", packageName);
			case 19:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_19", "drawable", packageName);
			case 20:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_20", "drawable", packageName);
			case 21:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_21", "drawable", packageName);
			case 22:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_22", "drawable", packageName);
			case 23:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_23", "drawable", packageName);
			case 24:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_24", "drawable", packageName);
			case 25:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_25", "drawable", packageName);
			case 26:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_26", "drawable", packageName);
			case 29:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_29", "drawable", packageName);
			case 30:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_30", "drawable", packageName);
			case 31:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_31", "drawable", packageName);
			case 32:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_32", "drawable", packageName);
			case 33:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_33", "drawable", packageName);
			case 34:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_34", "drawable", packageName);
			case 35:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_35", "drawable", packageName);
			case 36:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_36", "drawable", packageName);
			case 37:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_37", "drawable", packageName);
			case 38:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_38", "drawable", packageName);
			case 39:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_39", "drawable", packageName);
			case 40:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_40", "drawable", packageName);
			case 41:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_41", "drawable", packageName);
			case 42:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_42", "drawable", packageName);
			case 43:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_43", "drawable", packageName);
			case 44:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_44", "drawable", packageName);
			case 51:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_51", "drawable", packageName);
			case 52:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_52", "drawable", packageName);
			case 53:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_53", "drawable", packageName);
			case 54:
				return resources.getIdentifier("weather_vectorgraphic_dark_xl_54", "drawable", packageName);
		}
		// An unlisted code asks for the XL 07 name. If that is missing, getResId falls back to
		// dark L, whose own unlisted case also ends at 07.
		return resources.getIdentifier("weather_vectorgraphic_dark_xl_07", "drawable", packageName);
	}

	/**
	 * Builds the light vector M name for a code. It is used for the plain light style and for any
	 * style getResId does not list, so it is the overall default lookup.
	 */
	private int getVectorLightMResId(int condition) {
		switch (condition) {
			case 1:
				return resources.getIdentifier("weather_vectorgraphic_light_m_01", "drawable", packageName);
			case 2:
				return resources.getIdentifier("weather_vectorgraphic_light_m_02", "drawable", packageName);
			case 3:
				return resources.getIdentifier("weather_vectorgraphic_light_m_03", "drawable", packageName);
			case 4:
				return resources.getIdentifier("weather_vectorgraphic_light_m_04", "drawable", packageName);
			case 5:
				return resources.getIdentifier("weather_vectorgraphic_light_m_05", "drawable", packageName);
			case 6:
				return resources.getIdentifier("weather_vectorgraphic_light_m_06", "drawable", packageName);
			case 7:
				return resources.getIdentifier("weather_vectorgraphic_light_m_07", "drawable", packageName);
			case 8:
				return resources.getIdentifier("weather_vectorgraphic_light_m_08", "drawable", packageName);
			case 11:
				return resources.getIdentifier("weather_vectorgraphic_light_m_11", "drawable", packageName);
			case 12:
				return resources.getIdentifier("weather_vectorgraphic_light_m_12", "drawable", packageName);
			case 13:
				return resources.getIdentifier("weather_vectorgraphic_light_m_13", "drawable", packageName);
			case 14:
				return resources.getIdentifier("weather_vectorgraphic_light_m_14", "drawable", packageName);
			case 15:
				return resources.getIdentifier("weather_vectorgraphic_light_m_15", "drawable", packageName);
			case 16:
				return resources.getIdentifier("weather_vectorgraphic_light_m_16", "drawable", packageName);
			case 17:
				return resources.getIdentifier("weather_vectorgraphic_light_m_17", "drawable", packageName);
			case 18:
				return resources.getIdentifier("weather_vectorgraphic_light_m_18", "drawable", packageName);
			case 19:
				return resources.getIdentifier("weather_vectorgraphic_light_m_19", "drawable", packageName);
			case 20:
				return resources.getIdentifier("weather_vectorgraphic_light_m_20", "drawable", packageName);
			case 21:
				return resources.getIdentifier("weather_vectorgraphic_light_m_21", "drawable", packageName);
			case 22:
				return resources.getIdentifier("weather_vectorgraphic_light_m_22", "drawable", packageName);
			case 23:
				return resources.getIdentifier("weather_vectorgraphic_light_m_23", "drawable", packageName);
			case 24:
				return resources.getIdentifier("weather_vectorgraphic_light_m_24", "drawable", packageName);
			case 25:
				return resources.getIdentifier("weather_vectorgraphic_light_m_25", "drawable", packageName);
			case 26:
				return resources.getIdentifier("weather_vectorgraphic_light_m_26", "drawable", packageName);
			case 29:
				return resources.getIdentifier("weather_vectorgraphic_light_m_29", "drawable", packageName);
			case 30:
				return resources.getIdentifier("weather_vectorgraphic_light_m_30", "drawable", packageName);
			case 31:
				return resources.getIdentifier("weather_vectorgraphic_light_m_31", "drawable", packageName);
			case 32:
				return resources.getIdentifier("weather_vectorgraphic_light_m_32", "drawable", packageName);
			case 33:
				return resources.getIdentifier("weather_vectorgraphic_light_m_33", "drawable", packageName);
			case 34:
				return resources.getIdentifier("weather_vectorgraphic_light_m_34", "drawable", packageName);
			case 35:
				return resources.getIdentifier("weather_vectorgraphic_light_m_35", "drawable", packageName);
			case 36:
				return resources.getIdentifier("weather_vectorgraphic_light_m_36", "drawable", packageName);
			case 37:
				return resources.getIdentifier("weather_vectorgraphic_light_m_37", "drawable", packageName);
			case 38:
				return resources.getIdentifier("weather_vectorgraphic_light_m_38", "drawable", packageName);
			case 39:
				return resources.getIdentifier("weather_vectorgraphic_light_m_39", "drawable", packageName);
			case 40:
				return resources.getIdentifier("weather_vectorgraphic_light_m_40", "drawable", packageName);
			case 41:
				return resources.getIdentifier("weather_vectorgraphic_light_m_41", "drawable", packageName);
			case 42:
				return resources.getIdentifier("weather_vectorgraphic_light_m_42", "drawable", packageName);
			case 43:
				return resources.getIdentifier("weather_vectorgraphic_light_m_43", "drawable", packageName);
			case 44:
				return resources.getIdentifier("weather_vectorgraphic_light_m_44", "drawable", packageName);
			case 51:
				return resources.getIdentifier("weather_vectorgraphic_light_m_51", "drawable", packageName);
			case 52:
				return resources.getIdentifier("weather_vectorgraphic_light_m_52", "drawable", packageName);
			case 53:
				return resources.getIdentifier("weather_vectorgraphic_light_m_53", "drawable", packageName);
			case 54:
				return resources.getIdentifier("weather_vectorgraphic_light_m_54", "drawable", packageName);
		}
		// Codes without a case use the 07 name here as well.
		return resources.getIdentifier("weather_vectorgraphic_light_m_07", "drawable", packageName);
	}

	/**
	 * Builds the light vector L name for a code. It serves the light L style and is the retry when
	 * the light XL name is missing.
	 */
	private int getVectorLightLResId(int condition) {
		switch (condition) {
			case 1:
				return resources.getIdentifier("weather_vectorgraphic_light_l_01", "drawable", packageName);
			case 2:
				return resources.getIdentifier("weather_vectorgraphic_light_l_02", "drawable", packageName);
			case 3:
				return resources.getIdentifier("weather_vectorgraphic_light_l_03", "drawable", packageName);
			case 4:
				return resources.getIdentifier("weather_vectorgraphic_light_l_04", "drawable", packageName);
			case 5:
				return resources.getIdentifier("weather_vectorgraphic_light_l_05", "drawable", packageName);
			case 6:
				return resources.getIdentifier("weather_vectorgraphic_light_l_06", "drawable", packageName);
			case 7:
				return resources.getIdentifier("weather_vectorgraphic_light_l_07", "drawable", packageName);
			case 8:
				return resources.getIdentifier("weather_vectorgraphic_light_l_08", "drawable", packageName);
			case 11:
				return resources.getIdentifier("weather_vectorgraphic_light_l_11", "drawable", packageName);
			case 12:
				return resources.getIdentifier("weather_vectorgraphic_light_l_12", "drawable", packageName);
			case 13:
				return resources.getIdentifier("weather_vectorgraphic_light_l_13", "drawable", packageName);
			case 14:
				return resources.getIdentifier("weather_vectorgraphic_light_l_14", "drawable", packageName);
			case 15:
				return resources.getIdentifier("weather_vectorgraphic_light_l_15", "drawable", packageName);
			case 16:
				return resources.getIdentifier("weather_vectorgraphic_light_l_16", "drawable", packageName);
			case 17:
				return resources.getIdentifier("weather_vectorgraphic_light_l_17", "drawable", packageName);
			case 18:
				return resources.getIdentifier("weather_vectorgraphic_light_l_18", "drawable", packageName);
			case 19:
				return resources.getIdentifier("weather_vectorgraphic_light_l_19", "drawable", packageName);
			case 20:
				return resources.getIdentifier("weather_vectorgraphic_light_l_20", "drawable", packageName);
			case 21:
				return resources.getIdentifier("weather_vectorgraphic_light_l_21", "drawable", packageName);
			case 22:
				return resources.getIdentifier("weather_vectorgraphic_light_l_22", "drawable", packageName);
			case 23:
				return resources.getIdentifier("weather_vectorgraphic_light_l_23", "drawable", packageName);
			case 24:
				return resources.getIdentifier("weather_vectorgraphic_light_l_24", "drawable", packageName);
			case 25:
				return resources.getIdentifier("weather_vectorgraphic_light_l_25", "drawable", packageName);
			case 26:
				return resources.getIdentifier("weather_vectorgraphic_light_l_26", "drawable", packageName);
			case 29:
				return resources.getIdentifier("weather_vectorgraphic_light_l_29", "drawable", packageName);
			case 30:
				return resources.getIdentifier("weather_vectorgraphic_light_l_30", "drawable", packageName);
			case 31:
				return resources.getIdentifier("weather_vectorgraphic_light_l_31", "drawable", packageName);
			case 32:
				return resources.getIdentifier("weather_vectorgraphic_light_l_32", "drawable", packageName);
			case 33:
				return resources.getIdentifier("weather_vectorgraphic_light_l_33", "drawable", packageName);
			case 34:
				return resources.getIdentifier("weather_vectorgraphic_light_l_34", "drawable", packageName);
			case 35:
				return resources.getIdentifier("weather_vectorgraphic_light_l_35", "drawable", packageName);
			case 36:
				return resources.getIdentifier("weather_vectorgraphic_light_l_36", "drawable", packageName);
			case 37:
				return resources.getIdentifier("weather_vectorgraphic_light_l_37", "drawable", packageName);
			case 38:
				return resources.getIdentifier("weather_vectorgraphic_light_l_38", "drawable", packageName);
			case 39:
				return resources.getIdentifier("weather_vectorgraphic_light_l_39", "drawable", packageName);
			case 40:
				return resources.getIdentifier("weather_vectorgraphic_light_l_40", "drawable", packageName);
			case 41:
				return resources.getIdentifier("weather_vectorgraphic_light_l_41", "drawable", packageName);
			case 42:
				return resources.getIdentifier("weather_vectorgraphic_light_l_42", "drawable", packageName);
			case 43:
				return resources.getIdentifier("weather_vectorgraphic_light_l_43", "drawable", packageName);
			case 44:
				return resources.getIdentifier("weather_vectorgraphic_light_l_44", "drawable", packageName);
			case 51:
				return resources.getIdentifier("weather_vectorgraphic_light_l_51", "drawable", packageName);
			case 52:
				return resources.getIdentifier("weather_vectorgraphic_light_l_52", "drawable", packageName);
			case 53:
				return resources.getIdentifier("weather_vectorgraphic_light_l_53", "drawable", packageName);
			case 54:
				return resources.getIdentifier("weather_vectorgraphic_light_l_54", "drawable", packageName);
		}
		// Codes without a case use the 07 name.
		return resources.getIdentifier("weather_vectorgraphic_light_l_07", "drawable", packageName);
	}

	/**
	 * Builds the light vector XL name for a code. Its 0 result, meaning no such drawable, triggers
	 * the L retry in getResId.
	 */
	private int getVectorLightXlResId(int condition) {
		switch (condition) {
			case 1:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_01", "drawable", packageName);
			case 2:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_02", "drawable", packageName);
			case 3:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_03", "drawable", packageName);
			case 4:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_04", "drawable", packageName);
			case 5:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_05", "drawable", packageName);
			case 6:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_06", "drawable", packageName);
			case 7:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_07", "drawable", packageName);
			case 8:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_08", "drawable", packageName);
			case 11:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_11", "drawable", packageName);
			case 12:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_12", "drawable", packageName);
			case 13:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_13", "drawable", packageName);
			case 14:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_14", "drawable", packageName);
			case 15:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_15", "drawable", packageName);
			case 16:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_16", "drawable", packageName);
			case 17:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_17", "drawable", packageName);
			case 18:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_18", "drawable", packageName);
			case 19:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_19", "drawable", packageName);
			case 20:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_20", "drawable", packageName);
			case 21:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_21", "drawable", packageName);
			case 22:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_22", "drawable", packageName);
			case 23:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_23", "drawable", packageName);
			case 24:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_24", "drawable", packageName);
			case 25:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_25", "drawable", packageName);
			case 26:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_26", "drawable", packageName);
			case 29:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_29", "drawable", packageName);
			case 30:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_30", "drawable", packageName);
			case 31:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_31", "drawable", packageName);
			case 32:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_32", "drawable", packageName);
			case 33:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_33", "drawable", packageName);
			case 34:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_34", "drawable", packageName);
			case 35:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_35", "drawable", packageName);
			case 36:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_36", "drawable", packageName);
			case 37:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_37", "drawable", packageName);
			case 38:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_38", "drawable", packageName);
			case 39:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_39", "drawable", packageName);
			case 40:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_40", "drawable", packageName);
			case 41:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_41", "drawable", packageName);
			case 42:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_42", "drawable", packageName);
			case 43:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_43", "drawable", packageName);
			case 44:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_44", "drawable", packageName);
			case 51:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_51", "drawable", packageName);
			case 52:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_52", "drawable", packageName);
			case 53:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_53", "drawable", packageName);
			case 54:
				return resources.getIdentifier("weather_vectorgraphic_light_xl_54", "drawable", packageName);
		}
		// An unlisted code asks for the light XL 07 name, and a missing one still gets the L
		// retry.
		return resources.getIdentifier("weather_vectorgraphic_light_xl_07", "drawable", packageName);
	}

	/**
	 * Returns the icon for a condition code and style, or null before init has loaded both the
	 * resources and the condition names. For the themed style it first looks up a drawable with
	 * the same entry name in a theme's resources. Only when that attempt leaves no drawable does
	 * it load from the weather package.
	 */
	public Drawable getWeatherIcon(int condition, IconStyle style) {
		// Stays null when isReady fails, and callers get null rather than an exception.
		Drawable d = null;
		if (isReady()) {
			// Requires init on this same instance, because the theme lookup passes this.context,
			// which isReady does not check.
			if (style == IconStyle.themed) {
				// Resolves the dark XL id, or dark L if XL is missing, only to learn the
				// resource's entry name for the theme lookup.
				int resId = getResId(condition, IconStyle.vectorgraphic_dark_xl);
				// Resources.getResourceEntryName throws Resources.NotFoundException for an id it
				// does not know, including 0. The themed style therefore needs the dark icon to
				// exist in the loaded package.
				String resourceName = resources.getResourceEntryName(resId);
				// Theme resources come from the context stored by init. They are searched with the
				// entry name taken from the weather package, so both must use the same file names.
				Resources themeResources = ThemeResources.getThemeResources(context, "WeatherClock");
				String themedPackageName = "com.htc.theme.weatherclock";
				// Looks the same name up in a fixed theme package. getIdentifier returns 0 when
				// the theme has no drawable by that name.
				int iconResourceId = themeResources.getIdentifier(resourceName, "drawable", themedPackageName);
				// Only a positive id is loaded. With 0, d stays null and the fallback below loads
				// the stock icon.
				if (iconResourceId > 0) {
					d = DrawableHelper2.loadDrawable(themeResources, iconResourceId, null);
				}
			}
			// Covers every non-themed style, and also a themed request whose theme lookup found
			// nothing or loaded nothing.
			if (d == null) {
				// For themed this resolves the same dark XL or dark L id as above, so the result
				// is the package's own version of the icon the theme lacked.
				int resId = getResId(condition, style);
				d = DrawableHelper2.loadDrawable(resources, resId, null);
			}
		}
		// May be null when not ready, or when the helper returns no drawable for the id.
		return d;
	}

	/**
	 * Returns the name for a condition code from the array loaded by init, or an empty string when
	 * the array is not loaded or the code has no case. Unlike getWeatherIcon, it does not need
	 * resources, only the names.
	 */
	public String getConditionName(int condition) {
		String condName;
		// Before a successful init, or when the package has no condition array, every code gives
		// an empty string.
		if (conditionNames == null) {
			condName = "";
		} else {
			// Reads from a copy, so nothing done here can change the shared array.
			String[] names = conditionNames.clone();
			if (names == null) {
				condName = "";
			} else {
				// Codes skip the gaps 9–10, 27–28 and 45–50, so the array index is code minus an
				// offset that grows after each gap: minus 1, then 3, then 5, then 11. The array
				// must hold at least 44 entries; a shorter one throws
				// ArrayIndexOutOfBoundsException for the higher codes.
				switch (condition) {
					case 1:
						// First group, code 1–8: index = code − 1, so code 1 reads element 0 and
						// code 8 reads element 7.
						condName = names[0];
						break;
					case 2:
						condName = names[1];
						break;
					case 3:
						condName = names[2];
						break;
					case 4:
						condName = names[3];
						break;
					case 5:
						condName = names[4];
						break;
					case 6:
						condName = names[5];
						break;
					case 7:
						condName = names[6];
						break;
					case 8:
						condName = names[7];
						break;
					// Second group after the 9–10 gap: index = code − 3, so 11 gives 8 and 26
					// gives 23.
					case 11:
						condName = names[8];
						break;
					case 12:
						condName = names[9];
						break;
					case 13:
						condName = names[10];
						break;
					case 14:
						condName = names[11];
						break;
					case 15:
						condName = names[12];
						break;
					case 16:
						condName = names[13];
						break;
					case 17:
						condName = names[14];
						break;
					case 18:
						condName = names[15];
						break;
					case 19:
						condName = names[16];
						break;
					case 20:
						condName = names[17];
						break;
					case 21:
						condName = names[18];
						break;
					case 22:
						condName = names[19];
						break;
					case 23:
						condName = names[20];
						break;
					case 24:
						condName = names[21];
						break;
					case 25:
						condName = names[22];
						break;
					case 26:
						condName = names[23];
						break;
					// Third group after the 27–28 gap: index = code − 5, so 29 gives 24 and 44
					// gives 39.
					case 29:
						condName = names[24];
						break;
					case 30:
						condName = names[25];
						break;
					case 31:
						condName = names[26];
						break;
					case 32:
						condName = names[27];
						break;
					case 33:
						condName = names[28];
						break;
					case 34:
						condName = names[29];
						break;
					case 35:
						condName = names[30];
						break;
					case 36:
						condName = names[31];
						break;
					case 37:
						condName = names[32];
						break;
					case 38:
						condName = names[33];
						break;
					case 39:
						condName = names[34];
						break;
					case 40:
						condName = names[35];
						break;
					case 41:
						condName = names[36];
						break;
					case 42:
						condName = names[37];
						break;
					case 43:
						condName = names[38];
						break;
					case 44:
						condName = names[39];
						break;
					// Last group after the 45–50 gap: index = code − 11, so 51 gives 40 and 54
					// gives 43, the highest index read.
					case 51:
						condName = names[40];
						break;
					case 52:
						condName = names[41];
						break;
					case 53:
						condName = names[42];
						break;
					case 54:
						condName = names[43];
						break;
					// Any other code, including 0, 9 or a negative one, gives an empty string
					// rather than an exception.
					default:
						condName = "";
				}
			}
		}
		// Whatever the array holds at that index is returned as is.
		return condName;
	}

	/**
	 * Must run before the other public methods return anything. It loads the shared resources if
	 * needed, binds the context to this instance, and then reads the condition names again on
	 * every call.
	 */
	public void init(Context context) {
		// Fills resources and packageName first, because the array lookup below uses both.
		loadResources(context);
		// Stored even when loading failed, so a later themed request has a context once some init
		// succeeds.
		this.context = context;
		// If no package loaded, the names stay as they were: null on a first call, or the earlier
		// array after a success.
		if (resources != null) {
			// The array is first looked up in the loaded package, under the package name that
			// produced those resources.
			int resId = resources.getIdentifier("htc_weather_conditions", "array", packageName);
			if (resId == 0) {
				// This id comes from the caller's own Resources under another package name, but
				// the string array is still read from the loaded resources. If neither lookup
				// finds the array, resId stays 0 and the names are left unloaded.
				resId = context.getResources().getIdentifier("htc_weather_conditions", "array", "com.htc");
			}
			// A 0 id leaves conditionNames untouched, so isReady stays false after a first call
			// without the array.
			if (resId != 0) {
				// The result replaces the shared array for every instance. Repeated init calls
				// reload it even though the resources are kept.
				conditionNames = resources.getStringArray(resId);
			}
		}
	}

}
