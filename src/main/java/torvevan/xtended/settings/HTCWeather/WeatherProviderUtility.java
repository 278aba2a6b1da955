/*
 * Wraps a weather sync content provider and service. Callers ask fetchWeather for a request's data
 * and get back whatever cached row matches. The request is also recorded in the provider, and a
 * sync is started when auto sync is on and the cache is missing or older than the configured
 * frequency. Selections from buildSelection are shared by the cache lookup, the request lookup and
 * the request record, so the same request arguments give the same filter in each. Current-location
 * requests (type 1) first resolve the system location and accept a cached row only if its place
 * names and three-decimal coordinates match that location.
 */
package torvevan.xtended.settings.HTCWeather;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherProviderUtility {
	/**
	 * Provider URI used by every query, update and insert in this class.
	 */
	public static final Uri weatherUri = Uri.parse("content://com.htc.sync.provider.weather/data");
	
	/**
	 * Returns the account only when exactly one account of this type exists; none or several yield
	 * null, which isAutoSyncEnabled treats as auto sync off.
	 */
	public static Account getSyncAccount(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.htc.sync.provider.weather");
		boolean account1 = accounts.length == 1;
		Account result = null;
		if (account1)
			result = accounts[0];
		return result;
	}
	
	/**
	 * Builds a WHERE clause that always filters on type: type 3 adds param1 and param2, type 2
	 * adds param1, and other types add nothing. Values are quoted through sqlEscapeString, e.g.
	 * type 2 with param1 ABC gives type = 2 AND param1 = 'ABC'. For type 3, String.valueOf turns a
	 * null param into the text null.
	 */
	public static String buildSelection(int type, String param1, String param2) {
		String where = "";

		where = where + RequestColumns.type.name() + " = " + String.valueOf(type);

		if (type == 3) {
			where = where + " AND " + RequestColumns.param1.name() + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(param1)) +
			    " AND " + RequestColumns.param2.name() + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(param2));
		} else if (type == 2){
			where = where + " AND " + RequestColumns.param1.name() + " = " + DatabaseUtils.sqlEscapeString(param1);
		}
		return where;
	}
	
	// Keeps at most three digits after the decimal point.
	public static String truncateCoordinate(String location) {
		String result = location;
		// Splits on a literal dot. Input with no dot, several dots, or nothing after the dot comes
		// back unchanged, since split drops trailing empty pieces. Digits are cut, not rounded:
		// 25.0339639 becomes 25.033.
		String[] temp = location.split("[.]");
		if (temp.length == 2) {
			if (temp[1].length() > 3) {
				temp[1] = temp[1].substring(0, 3);
			}
			result = temp[0] + "." + temp[1];
		}
		return result;
	}
	
    /**
     * Returns the cached data, possibly null, at once; any sync it triggers is only started
     * through a service, so this call never waits for fresh data.
     */
    public static HtcWeatherProviderData fetchWeather(Context context, HtcWeatherProviderRequest req) {
    	if (context == null || req == null)
            throw new IllegalArgumentException("Context or HtcWeatherProviderRequest can not be null");
		HtcWeatherProviderData outData = null;

		Log.d("HtcWeatherProviderUtility", "EVENT - REQUEST, req: " + req.toString());

		// Type 1 means the device's current location; without a usable location the request
		// returns null before it is recorded or synced.
		boolean isCurLoc = 1 == req.getType();
		WeatherLocation location = null;
		if (isCurLoc) {
			location = getCurrentLocation(context);
			if(location == null) {
				Log.w("HtcWeatherProviderUtility", "request cur loc, but there is no sys cur");
				return outData;
			}		
		}

		// For type 1 this also stores the location and the matched cache on req, so the req later
		// passed to requestSync carries the coordinates.
		outData = getCacheData(context, req, location);

		addRequestInDatabase(context, req);

		boolean auto = isAutoSyncEnabled(context);		

		boolean hasCacheData = (outData != null);
		boolean hasExpired = false;
		if (hasCacheData) {
			long curTime = System.currentTimeMillis();
			// Data is stale when cached before now minus the frequency. With the default one hour,
			// a row cached 90 minutes ago is expired and one cached 30 minutes ago is not.
			long expireTime = curTime - WeatherProviderUtility.getSyncFrequency(context);
			long cacheTime = outData.getCacheTime();	
			hasExpired = (cacheTime < expireTime);
			
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
			Log.d("HtcWeatherProviderUtility", "req " + req.toString() + " cache at: "
					+ sdf.format(new Date(cacheTime)) + ", " + hasExpired);
		}

		// A fresh cached current-location result is broadcast at once and curLocFlag is switched
		// off, so later calls skip this broadcast until the flag is turned on again.
		if (isCurLoc && hasCacheData && (!hasExpired) && isCurrentLocationEnabled(context)) {
			disableCurrentLocation(context);
			broadcastData(context, outData);
		}

		// A sync is triggered only when auto sync is on and the cache is missing or expired; it
		// uses source 1 and no category.
		boolean trigger = auto && ((!hasCacheData) || hasExpired);
		Log.v("HtcWeatherProviderUtility", "req info: " + req.getDebugInfo() + ", cache:"
				+ hasCacheData + ", due:" + hasExpired + ", auto:" + auto + ", trigger:" + trigger);		

	    if (trigger) {
	    	HtcWeatherProviderRequest[] reqs = { req };
			requestSync(context, null, reqs, 1);
		}

		return outData;
	}
	
	/**
	 * Returns null when the inputs are null, the provider is absent, no client is acquired, no row
	 * matches, or an exception occurs; only the first matching row is used. For type 1, curLoc
	 * must be non-null and have non-null name, state and country, which fetchWeather and
	 * getCurrentLocation ensure.
	 */
	private static HtcWeatherProviderData getCacheData(Context context, HtcWeatherProviderRequest req, WeatherLocation curLoc) {
    	if (context == null || req == null)
            return null;

		if(!WeatherUtility.isSyncProviderInstalled(context.getContentResolver()))
			return null;

    	HtcWeatherProviderData outData = null;
    	String selection = buildSelection(req.getType(), req.getParam1(), req.getParam2());

    	Cursor cursor = null;
		ContentProviderClient cpc = null;
		try {
			cpc = context.getContentResolver().acquireUnstableContentProviderClient(weatherUri);
			if(cpc != null) {
				cursor = cpc.query(weatherUri, HtcWeatherProviderData.getProjection(), selection, null, null);
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					outData = new HtcWeatherProviderData(cursor);
				}

				if (cursor != null) {
					cursor.close();
				}

				cpc.release();

				if (1 == req.getType()) {
					String lat = truncateCoordinate(curLoc.getLatitude());
					String lon = truncateCoordinate(curLoc.getLongitude());

					if (outData != null) {
						// The row is kept only if at least one of the six place fields, cached or
						// current, is non-empty; when all six are empty the cache is discarded.
						if (outData.getLocationName().length() > 0 || outData.getLocationState().length() > 0 
								|| outData.getLocationCountry().length() > 0 || curLoc.getName().length() > 0 
								|| curLoc.getState().length() > 0 || curLoc.getCountry().length() > 0) {

						} else {
							outData = null;
						}

						// The cached place names must then equal the current ones exactly, and the
						// stored coordinates must equal the three-decimal truncations, so current
						// latitudes 25.0339 and 25.0331 both match a row stored as 25.033.
						if (outData != null && (!curLoc.getName().equals(outData.getLocationName())
								|| !curLoc.getState().equals(outData.getLocationState())
								|| !curLoc.getCountry().equals(outData.getLocationCountry()))) {
							outData = null;
						}
						if (outData != null && (!lat.equals(outData.getLocationLatitude())
								|| !lon.equals(outData.getLocationLongitude()))) {
							outData = null;
						}
					}

					// Both raw and truncated coordinates go onto the request, together with the
					// surviving cache, which may be null.
					req.setLocationData(
							curLoc.getLatitude(),
							curLoc.getLongitude(),
							lat,
							lon,
							curLoc.getName(),
							curLoc.getState(),
							curLoc.getCountry(),
							curLoc.getTimezoneId(),
							outData);
				}

				return outData;
			}
		} catch (Exception ex) {
			Log.w("HtcWeatherProviderUtility", "_getCacheData() - Catch Exception: ", ex);
			if (cursor != null) {
				cursor.close();
			}
			if (cpc != null) {
				cpc.release();
			}
		}

			return null;
    }
	
	/**
	 * Unlike createLocCodeRequest, this calls reset on the fresh request before returning it.
	 */
	public static HtcWeatherProviderRequest newRequest() {
    	HtcWeatherProviderRequest req = new HtcWeatherProviderRequest();
    	req.reset();
    	return req;
    }

    public static void requestSync(final Context context, String categoryName, HtcWeatherProviderRequest[] requestArray, int syncSource) {
    	// Source 2 with no requests starts no service; every other source starts the service even
    	// when the array is null.
    	boolean haveRequest = (2 != syncSource) || (requestArray != null && requestArray.length >= 1);
		
    	if (haveRequest) {
			Intent service = new Intent("com.htc.sync.provider.weather.SyncService");
			if (categoryName != null)
				service.putExtra("categoryName", categoryName);
			if (requestArray != null)
				service.putExtra("requests", requestArray);
			service.putExtra("source", syncSource);
			context.startService(service);		

    	}
		
		// Source 2 also broadcasts the auto-setting location action, whether or not the service
		// was started.
		if (2 == syncSource) {
			context.sendBroadcast(new Intent("com.htc.app.autosetting.location"));
		}
    }
    
    /**
     * Sends two broadcasts, each delivered only to receivers holding the weather USE_DATA
     * permission. The first carries the data object under a category taken from its toString; the
     * second is a widget trigger with that category string as its data extra.
     */
    public static void broadcastData(Context context, HtcWeatherProviderData data) {
    	if (data == null) {
			Log.w("HtcWeatherProviderUtility", "can not broadcast data intent because of a null data object");
			return;
		}

		data.prepareForBroadcast();
		
		final String category = data.toString();

		Intent brodcastIntent = new Intent("com.htc.sync.provider.weather.result");
		brodcastIntent.addCategory(category);
		brodcastIntent.putExtra("data", data);
		context.sendBroadcast(brodcastIntent, "htc.permission.weather.USE_DATA");
		Log.i("HtcWeatherProviderUtility", "broadcast data intent, category: " + category);

		Intent extraBroadcastIntent = new Intent("com.htc.sync.provider.weather.trigger.weatherwidget");
		extraBroadcastIntent.addCategory("trigger_widget_update");
		extraBroadcastIntent.putExtra("data", category);
		context.sendBroadcast(extraBroadcastIntent, "htc.permission.weather.USE_DATA");
		Log.i("HtcWeatherProviderUtility", "broadcast trigger widget intent, category: trigger_widget_update, Extra: " + category);
    }
    
    /**
     * True when the selection matches at least one row, fetching only the _id column. False when
     * the provider is absent, no client or cursor is obtained, or the query throws.
     */
    private static boolean hasRequested(Context context, String selection) {
		if(context == null || !WeatherUtility.isSyncProviderInstalled(context.getContentResolver()))
			return false;
		
    	final Uri uri = weatherUri;
    	Cursor cursor = null;
		ContentProviderClient cpc = null;
		try {
			cpc = context.getContentResolver().acquireUnstableContentProviderClient(uri);
			if(cpc != null) {
				cursor = cpc.query(uri, new String[] {RequestColumns._id.name()}, selection, null, null);
				if (cursor != null) {
					boolean found = cursor.getCount() > 0;
					cursor.close();
					// Both references are cleared before closing and releasing, so if release
					// throws, the catch block does not close or release them a second time.
					cursor = null;
					ContentProviderClient held = cpc;
					cpc = null;
					held.release();
					return found;
				}
			}
		} catch(Exception ex) {
			Log.w("HtcWeatherProviderUtility", "_hasRequested() - Catch Exception: ", ex);
			if(cursor != null)
				cursor.close();
			if(cpc != null)
				cpc.release();
		}
		return false;
    }
    
    /**
     * Rejects null or empty codes. Only param1 is set and reset is not called, so the type is
     * whatever the constructor leaves.
     */
    public static HtcWeatherProviderRequest createLocCodeRequest(String locCode) {
    	if (locCode == null || locCode.length() < 1) {
            throw new IllegalArgumentException("locCode can not be null or empty");
        }
        HtcWeatherProviderRequest req = new HtcWeatherProviderRequest();
        req.setParam1(locCode);
        return req;
	}
	
	/**
	 * Keeps one record per selection: an existing match only gets its lastRequest time refreshed,
	 * otherwise a new row with type, params and time is inserted. hasRequested acquires a second
	 * client while this method still holds its own.
	 */
	private static void addRequestInDatabase(Context context, HtcWeatherProviderRequest req) {
		if(context == null || req == null
				|| !WeatherUtility.isSyncProviderInstalled(context.getContentResolver()))
			return;
		
    	final Uri uri = weatherUri;
    	String selection = buildSelection(req.getType(), req.getParam1(), req.getParam2());
    	ContentValues values = new ContentValues();
    	values.put(RequestColumns.lastRequest.name(), System.currentTimeMillis());    	

		int insertCount = 0;
		ContentProviderClient cpc = null;
		try {
			cpc = context.getContentResolver().acquireUnstableContentProviderClient(uri);
			if(cpc != null) {
				if (hasRequested(context, selection)) {
					insertCount = cpc.update(uri, values, selection, null);
					// Several updated rows still count as one success. When no client is acquired
					// the count stays zero, and that failure is logged too.
					insertCount = (insertCount > 0) ? 1 : 0;
				} else {		
					values.put(RequestColumns.type.name(), Integer.valueOf(req.getType()));
					values.put(RequestColumns.param1.name(), req.getParam1());
					values.put(RequestColumns.param2.name(), req.getParam2());
					Uri insertUri = cpc.insert(uri, values);
					insertCount = (insertUri != null) ? 1 : 0;
				}
				cpc.release();
			}

			if (0 == insertCount)
				Log.w("HtcWeatherProviderUtility", "adding request is failed, request: " + req.getDebugInfo());
		} catch(Exception ex) {
			Log.w("HtcWeatherProviderUtility", "_addRequestInDatabase() - Catch Exception: ", ex);
			if(cpc != null)
				cpc.release();
		}
    }
	
	public static boolean isAutoSyncEnabled(Context context) {
		boolean autoSyncEnable = false;

		Account account = getSyncAccount(context);
		if (account != null)
			autoSyncEnable = ContentResolver.getSyncAutomatically(account, "com.htc.sync.provider.weather");
		else
			Log.w("HtcWeatherProviderUtility", "can't get weather sync account");

		return autoSyncEnable;
	}
	
	public static long getSyncFrequency(Context context)
    {
        // Frequency is in milliseconds; 3600000 is one hour.
        long frequency = 3600000L;
        try {
        	// A missing setting makes getString return null, which parseLong rejects with
        	// NumberFormatException, so the default is written back and one hour is returned.
        	frequency = Long.parseLong(Settings.System.getString(context.getContentResolver(),
					"com.htc.sync.provider.weather.setting.autosyncfrequency"));
        } catch (NumberFormatException ex) {
            setDefaultSyncFrequency(context);
        }
        return frequency;
    }
	
    public static void setDefaultSyncFrequency(Context context)
    {
        Log.w("HtcWeatherProviderUtility", "no customization data - auto sync frequency, set default value");
        Settings.System.putString(context.getContentResolver(),
				"com.htc.sync.provider.weather.setting.autosyncfrequency", "3600000");
    }
    
    public static boolean isCurrentLocationEnabled(Context context) {
		String curLocFlag = WeatherUtility.getSetting(context.getContentResolver(), 
				"com.htc.sync.provider.weather", "curLocFlag");
		// Only the exact value on enables it; an absent setting counts as off.
		curLocFlag = (curLocFlag == null) ? "off" : curLocFlag;
		return curLocFlag.equals("on");
	}
	
	public static void disableCurrentLocation(Context context) {
		WeatherUtility.putSetting(context.getContentResolver(),
				"com.htc.sync.provider.weather", "curLocFlag", "off");
	}
	
	/**
	 * Uses only the first entry from the location service and logs when there are more. Returns
	 * null when there is no entry or the first lacks a latitude or longitude. Otherwise a null
	 * name, state, country or timezone becomes an empty string, which the equals and length checks
	 * in getCacheData rely on.
	 */
	private static WeatherLocation getCurrentLocation(Context context) {
		WeatherLocation curLoc = null;

		WeatherLocation[] loc = WeatherUtility.getLocations(context.getContentResolver(),
				"com.htc.htclocationservice");

		if (loc.length >= 1) {
			if (loc.length > 1) {
				Log.w("HtcWeatherProviderUtility", "_getCurrentLocation: curLoc.length:" + loc.length);
			}
			curLoc = loc[0];

			if (curLoc == null || curLoc.getLatitude() == null
					|| curLoc.getLatitude().length() < 1 || curLoc.getLongitude() == null
					|| curLoc.getLongitude().length() < 1) {
				curLoc = null;
			} else {
				if (curLoc.getName() == null)
					curLoc.setName("");
				if (curLoc.getState() == null)
					curLoc.setState("");
				if (curLoc.getCountry() == null)
					curLoc.setCountry("");
				if (curLoc.getTimezoneId() == null)
					curLoc.setTimezoneId("");
			}
		}

		return curLoc;
	}
}
