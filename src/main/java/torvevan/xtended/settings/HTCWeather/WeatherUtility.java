/*
 * Talks to the weather content provider through a ContentResolver. It checks whether that provider
 * and its sync provider are present, reads and writes per-app key/value settings, and loads an
 * app's saved locations. The setting and location calls check isWeatherProviderInstalled first,
 * and return null, do nothing, or return an empty array when that check fails. loadLocations reads
 * location rows, then overwrites name, state and country for each coded row from the location list
 * table. getLocationsForApps repeats this for each package and drops duplicates.
 */
package torvevan.xtended.settings.HTCWeather;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class WeatherUtility {
	
// 宣告
	public static final Uri	SYNC_DATA_URI	= Uri.parse("content://com.htc.sync.provider.weather/data");
	private static final String TAG = "WeatherUtility";
	/**
	 * Order matters: loadLocations reads the list query's columns at positions 0, 1 and 2 as name,
	 * state and country.
	 */
	private static final String[]	LOCATION_COLUMNS	= new String[] {
		LocationListColumns.name.name(), LocationListColumns.state.name(), LocationListColumns.country.name() 
	};
	/**
	 * Used by putSetting; getSetting builds the same path inline.
	 */
	private static final Uri SETTING_URI = Uri.withAppendedPath(WeatherProviderContract.CONTENT_URI, "setting");

// 取得 Locations 資訊
	private static Cursor queryLocationList(ContentProviderClient client, String code) throws RemoteException {
		Uri uri = Uri.withAppendedPath(WeatherProviderContract.CONTENT_URI, "locationlist");
		String[] columns = LOCATION_COLUMNS;
		String selection = LocationListColumns.code.name() + "=" + "'" + escapeQuotes(code) + "'";
		String[] selectionArgs = null;
		String sortOrder = null;
		return client.query(uri, columns, selection, selectionArgs, sortOrder);
	}
	
	/**
	 * Returns the value column of the single setting row for app and key; app "a" with key "b"
	 * gives the selection app='a' and key='b'. It returns null when the provider is missing, no
	 * client is obtained, or the query does not yield exactly one row. Exceptions are logged and
	 * also give null, because value is assigned as the last step.
	 */
	public static String getSetting(ContentResolver cr, String app, String key) {
		String value = null;
		if (isWeatherProviderInstalled(cr)) {
			ContentProviderClient client = null;
			Cursor cursor = null;
			try {
				client = cr.acquireUnstableContentProviderClient(Uri.withAppendedPath(WeatherProviderContract.CONTENT_URI, "setting"));
				if (client != null) {
					String[] projection = new String[]{SettingColumns.value.name()};
					String selection = SettingColumns.app.name() + "='" + app + "'" + " and " + SettingColumns.key.name() + "='" + key + "'";
					String[] selectionArgs = null;
					String sortOrder = null;
					Uri uri = Uri.withAppendedPath(WeatherProviderContract.CONTENT_URI, "setting");
					cursor = client.query(uri, projection, selection, selectionArgs, sortOrder);
					
					if ((cursor != null) && (cursor.getCount() == 1) && (cursor.moveToFirst())) {
						value = cursor.getString(0);
					} else {
						return null;
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				Log.w(TAG, "loadSetting() - Catch Exception: ", e);
			} finally {
				if (cursor != null)
					cursor.close();
				if (client != null)
					client.release();
			}
		}
		
		
		return value;
	}
	
	private static String replaceClockPackage(String packageName) {
		// Lookups for the clock package are redirected to the weather package, so a clock query
		// reads the locations stored under the weather package.
		if ("com.htc.android.worldclock".equals(packageName)) {
			Log.d(TAG, "Query with Clock, replace with Weather");
			packageName = "com.htc.elroy.Weather";
		}
		
		return packageName;
	}
	
	/**
	 * Builds a WeatherLocation from the cursor's current row without moving the cursor. Each
	 * column is optional, and a missing one leaves the default; for example, no _id column keeps
	 * id at -1.
	 */
	public static WeatherLocation readLocation(Cursor cursor) {
		WeatherLocation item = new WeatherLocation();
		int index = cursor.getColumnIndex(LocationColumns._id.name());
		if (index > -1) {
			item.setId(cursor.getInt(index));
		}
		
		index = cursor.getColumnIndex(LocationColumns.type.name());
		if (index > -1) {
			// A type value of 2 sets isCity; any other value clears it.
			item.setCity(cursor.getInt(index) == 2 ? true: false);
		}
		
		index = cursor.getColumnIndex(LocationColumns.code.name());
		if (index > -1) {
			item.setCode(cursor.getString(index));
		}
		
		index = cursor.getColumnIndex(LocationColumns.name.name());
		if (index > -1) {
			item.setName(cursor.getString(index));
		}
		
		index = cursor.getColumnIndex(LocationColumns.state.name());
		if (index > -1) {
			item.setState(cursor.getString(index));
		}
		
		index = cursor.getColumnIndex(LocationColumns.country.name());
		if (index > -1) {
			item.setCountry(cursor.getString(index));
		}
		
		index = cursor.getColumnIndex(LocationColumns.latitude.name());
		if (index > -1) {
			item.setLatitude(cursor.getString(index));
		}
		
		index = cursor.getColumnIndex(LocationColumns.longitude.name());
		if (index > -1) {
			item.setLongitude(cursor.getString(index));
		}
		
		index = cursor.getColumnIndex(LocationColumns.timezone.name());
		if (index > -1) {
			item.setTimezone(cursor.getString(index));
		}
		
		index = cursor.getColumnIndex(LocationColumns.timezoneId.name());
		if (index > -1) {
			item.setTimezoneId(cursor.getString(index));
		}
		
		index = cursor.getColumnIndex(LocationColumns.app.name());
		if (index > -1) {
			item.setApp(cursor.getString(index));
		}
		
		return item;
	}
	
	/**
	 * Replaces the setting for app and key by deleting any matching row and then inserting one, so
	 * repeated puts replace the row rather than stack rows that getSetting would reject. It then
	 * notifies observers of SETTING_URI with the app appended. It does nothing if the provider is
	 * missing, and provider exceptions are not caught here.
	 */
	public static void putSetting(ContentResolver cr, String app, String key, String value) {
		if (isWeatherProviderInstalled(cr)) {
			cr.delete(SETTING_URI, SettingColumns.app.name() + "='" + app + "'" + " and " + SettingColumns.key.name() + "='" + key + "'", null);
			ContentValues localContentValues = new ContentValues();
			localContentValues.put(SettingColumns.app.name(), app);
			localContentValues.put(SettingColumns.key.name(), key);
			localContentValues.put(SettingColumns.value.name(), value);
			cr.insert(SETTING_URI, localContentValues);
			cr.notifyChange(Uri.withAppendedPath(SETTING_URI, app), null);
		}
	}
	
	public static boolean isSyncProviderInstalled(ContentResolver cr) {
		// The client is acquired only to test that the authority resolves, and it is released at
		// once.
		ContentProviderClient syncProvider = cr.acquireUnstableContentProviderClient(SYNC_DATA_URI);
		boolean ret;
		if (syncProvider != null)
		{
			syncProvider.release();
			ret = true;
		} else {
			ret = false;
			Log.e("HtcWeatherProviderUtility", "WeatherSyncProvider is not installed!");
		}
		return ret;
	}
	
	/**
	 * Swaps the clock package for the weather package, or drops it when the weather package is
	 * already listed so that package is not queried twice. For example, [clock, x] gives [weather,
	 * x] and [clock, weather] gives [weather]. Other names, including repeats, pass through in
	 * order.
	 */
	private static String[] replaceClockPackages(String[] packageNames) {
		LinkedList<String> result = new LinkedList<String>();

		List<String> list = Arrays.asList(packageNames);
		for (String packageName : list) {
			if ("com.htc.android.worldclock".equals(packageName)) {
				if (!list.contains("com.htc.elroy.Weather")) {
					Log.d(TAG, "Query with Clock in list, replace with Weather");
					result.add("com.htc.elroy.Weather");
				} else {
					Log.d(TAG, "Query with Clock in list, remove it");
				}
			} else {
				result.add(packageName);
			}
		}

		return (String[]) result.toArray(new String[0]);
	}
	
	/**
	 * Always loads with full set to false, so rows go through readLocation.
	 */
	public static WeatherLocation[] getLocations(ContentResolver cr, String app) {
		app = replaceClockPackage(app);
		return loadLocations(cr, app, false);
	}
	
	/**
	 * Returns the app's location rows sorted by _id, each patched from the location list. An empty
	 * array means the provider is missing, no rows exist, or the first query failed. If an
	 * exception occurs mid-loop, the rows already added are kept.
	 */
	private static WeatherLocation[] loadLocations(ContentResolver cr, String app, boolean full) {
		Cursor cursor = null;
		ArrayList<WeatherLocation> locations = new ArrayList<WeatherLocation>();
		
		if (isWeatherProviderInstalled(cr)) {
			Uri uri = Uri.withAppendedPath(WeatherProviderContract.CONTENT_URI, "location");
			ContentProviderClient client = cr.acquireUnstableContentProviderClient(uri);
			
			if (client != null) {
				Cursor localLocation = null;
				try {
					String[] projection = null;
					String selection = LocationColumns.app.name() + "='" + app + "'";
					String[] selectionArgs = null;
					String sortOrder = LocationColumns._id.name();
					cursor = client.query(uri, projection, selection, selectionArgs, sortOrder);
					
					if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst())) {
						while (true) {
							WeatherLocation item = null;
							if (full)
								item = readLocationFull(cursor);
							else
								item = readLocation(cursor);
							
							String code = item.getCode();
							// Rows with a null or empty code keep the name, state and country that
							// the location row itself held.
							if ((code != null) && (!code.equals(""))) {
								localLocation = queryLocationList(client, code);
								if ((localLocation != null) && (localLocation.getCount() > 0) && (localLocation.moveToFirst())) {
									item.setName(localLocation.getString(0));
									item.setState(localLocation.getString(1));
									item.setCountry(localLocation.getString(2));
								}
								// Closed on each iteration so each row's lookup cursor is released
								// before the next query replaces the reference.
								if (localLocation != null)
									localLocation.close();
							}
							locations.add(item);
							if (!cursor.moveToNext()) {
								break;
							}
						}
					}
				} catch (Exception e) {
					Log.w(TAG, "_loadLocations exception was caught: " + e.getMessage(), e);
				}
				finally {
					// The isClosed check avoids closing a cursor already closed in the loop. It
					// still covers an exception thrown between the list query and that close.
					if ((localLocation != null) && (!localLocation.isClosed()))
						localLocation.close();
					
					if (cursor != null)
						cursor.close();
					
					if (client != null)
						client.release();
				}
			}
		}
		
		return (WeatherLocation[]) locations.toArray(new WeatherLocation[0]);
	}
	
	/**
	 * Merges the locations of several packages after clock replacement. It keeps the first
	 * location seen for each name;state;country key, in package order. For example, two apps that
	 * both saved Paris;Ile-de-France;France yield one entry, taken from the earlier package.
	 */
	public static WeatherLocation[] getLocationsForApps(ContentResolver cr, String[] packageNames) {
		ArrayList<WeatherLocation> locationList = new ArrayList<WeatherLocation>();
		HashSet<String> locationIds = new HashSet<String>();
		packageNames = replaceClockPackages(packageNames);
		if (packageNames.length > 0) {
			int length = packageNames.length;
			for (int i = 0; i < length; i++) {
				WeatherLocation[] locations = getLocations(cr, packageNames[i]);
				for (WeatherLocation weatherLoc : locations) {
					String id = weatherLoc.getName() + ";" + weatherLoc.getState() + ";" + weatherLoc.getCountry();
					if (!locationIds.contains(id)) {
						locationIds.add(id);
						locationList.add(weatherLoc);
					}
				}
			}
		}
		
		return (WeatherLocation[]) locationList.toArray(new WeatherLocation[0]);
	}
	
	/**
	 * Doubles each single quote for the SQL string literal and trims surrounding whitespace; a
	 * null argument throws.
	 */
	private static String escapeQuotes(String paramString) {
		return paramString.replaceAll("'", "''").trim();
	}
	
	/**
	 * Reads the same columns with the same defaults as readLocation; loadLocations uses it when
	 * full is true.
	 */
	public static WeatherLocation readLocationFull(Cursor cursor) {
		WeatherLocation localHtcWeatherProviderLocation = new WeatherLocation();
		int index = cursor.getColumnIndex(LocationColumns._id.name());
		if (index > -1) {
			localHtcWeatherProviderLocation.setId(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(LocationColumns.type.name());
		if (index > -1) {
			localHtcWeatherProviderLocation.setCity(cursor.getInt(index) == 2 ? true
					: false);
		}
		index = cursor.getColumnIndex(LocationColumns.code.name());
		if (index > -1) {
			localHtcWeatherProviderLocation.setCode(cursor.getString(index));
		}
		index = cursor.getColumnIndex(LocationColumns.name.name());
		if (index > -1) {
			localHtcWeatherProviderLocation.setName(cursor.getString(index));
		}
		index = cursor.getColumnIndex(LocationColumns.state.name());
		if (index > -1) {
			localHtcWeatherProviderLocation.setState(cursor.getString(index));
		}
		index = cursor.getColumnIndex(LocationColumns.country.name());
		if (index > -1) {
			localHtcWeatherProviderLocation.setCountry(cursor.getString(index));
		}
		index = cursor.getColumnIndex(LocationColumns.latitude.name());
		if (index > -1) {
			localHtcWeatherProviderLocation.setLatitude(cursor.getString(index));
		}
		index = cursor.getColumnIndex(LocationColumns.longitude.name());
		if (index > -1) {
			localHtcWeatherProviderLocation.setLongitude(cursor.getString(index));
		}
		index = cursor.getColumnIndex(LocationColumns.timezone.name());
		if (index > -1) {
			localHtcWeatherProviderLocation.setTimezone(cursor.getString(index));
		}
		index = cursor.getColumnIndex(LocationColumns.timezoneId.name());
		if (index > -1) {
			localHtcWeatherProviderLocation.setTimezoneId(cursor.getString(index));
		}
		index = cursor.getColumnIndex(LocationColumns.app.name());
		if (index > -1) {
			localHtcWeatherProviderLocation.setApp(cursor.getString(index));
		}
		return localHtcWeatherProviderLocation;
	}
	
	/**
	 * True only when both the sync provider and the weather provider at CONTENT_URI can be
	 * acquired. The sync check runs first, so a missing sync provider returns false without
	 * checking the weather provider.
	 */
	public static boolean isWeatherProviderInstalled(
			ContentResolver cr) {
		boolean ret = false;
		if (!isSyncProviderInstalled(cr)) {
			Log.e(TAG, "check WeatherProvider, but WeatherSyncProvider is not installed!");
		} else {
			ContentProviderClient weatherProvider = cr
					.acquireUnstableContentProviderClient(WeatherProviderContract.CONTENT_URI);
			if (weatherProvider != null) {
				weatherProvider.release();
				ret = true;
			} else {
				Log.e(TAG, "WeatherProvider is not installed!");
			}
		}
		return ret;
	}
}
