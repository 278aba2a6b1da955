/*
 * Holds the base content URI that WeatherUtility appends table paths to.
 */
package torvevan.xtended.settings.HTCWeather;

import android.net.Uri;

public class WeatherProviderContract {
	public static final Uri CONTENT_URI = Uri.parse("content://com.htc.provider.weather");
}
