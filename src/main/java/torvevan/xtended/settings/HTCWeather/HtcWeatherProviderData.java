package torvevan.xtended.settings.HTCWeather;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One weather row of the sync provider's data table: the request it answers (type, param1,
 * param2), when it was cached, the place it is for and the readings. Read from a cursor over
 * getProjection(), or from a parcel when it travels in a request or a broadcast.
 */
public class HtcWeatherProviderData implements Parcelable {

	public static final Parcelable.Creator CREATOR = new HtcWeatherProviderDataCreator();

	/**
	 * Column names of the data table; name() of each constant is the SQL column name.
	 */
	enum DataColumns {
		type, param1, param2, lastUpdate, locationName, locationState, locationCountry,
		locationLatitude, locationLongitude, currConditionID, currTempC, currTempF, highTempC,
		highTempF, lowTempC, lowTempF;
	}

	private int type;
	private String param1;
	private String param2;
	private long cacheTime;
	private String locationName;
	private String locationState;
	private String locationCountry;
	private String locationLatitude;
	private String locationLongitude;
	private int conditionId;
	private String currTempC;
	private String currTempF;
	private String highTempC;
	private String highTempF;
	private String lowTempC;
	private String lowTempF;

	public static String[] getProjection() {
		DataColumns[] columns = DataColumns.values();
		String[] projection = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			projection[i] = columns[i].name();
		}
		return projection;
	}

	/**
	 * Reads the cursor's current row. Text that is missing or null reads as "", so the location
	 * checks in WeatherProviderUtility can compare without null checks.
	 */
	HtcWeatherProviderData(Cursor cursor) {
		this.type = readInt(cursor, DataColumns.type);
		this.param1 = readString(cursor, DataColumns.param1);
		this.param2 = readString(cursor, DataColumns.param2);
		int index = cursor.getColumnIndex(DataColumns.lastUpdate.name());
		this.cacheTime = index > -1 ? cursor.getLong(index) : 0L;
		this.locationName = readString(cursor, DataColumns.locationName);
		this.locationState = readString(cursor, DataColumns.locationState);
		this.locationCountry = readString(cursor, DataColumns.locationCountry);
		this.locationLatitude = readString(cursor, DataColumns.locationLatitude);
		this.locationLongitude = readString(cursor, DataColumns.locationLongitude);
		this.conditionId = readInt(cursor, DataColumns.currConditionID);
		this.currTempC = readString(cursor, DataColumns.currTempC);
		this.currTempF = readString(cursor, DataColumns.currTempF);
		this.highTempC = readString(cursor, DataColumns.highTempC);
		this.highTempF = readString(cursor, DataColumns.highTempF);
		this.lowTempC = readString(cursor, DataColumns.lowTempC);
		this.lowTempF = readString(cursor, DataColumns.lowTempF);
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them.
	 */
	HtcWeatherProviderData(Parcel parcel) {
		this.type = parcel.readInt();
		this.param1 = parcel.readString();
		this.param2 = parcel.readString();
		this.cacheTime = parcel.readLong();
		this.locationName = parcel.readString();
		this.locationState = parcel.readString();
		this.locationCountry = parcel.readString();
		this.locationLatitude = parcel.readString();
		this.locationLongitude = parcel.readString();
		this.conditionId = parcel.readInt();
		this.currTempC = parcel.readString();
		this.currTempF = parcel.readString();
		this.highTempC = parcel.readString();
		this.highTempF = parcel.readString();
		this.lowTempC = parcel.readString();
		this.lowTempF = parcel.readString();
	}

	private static String readString(Cursor cursor, DataColumns column) {
		int index = cursor.getColumnIndex(column.name());
		String value = index > -1 ? cursor.getString(index) : null;
		return value != null ? value : "";
	}

	private static int readInt(Cursor cursor, DataColumns column) {
		int index = cursor.getColumnIndex(column.name());
		return index > -1 ? cursor.getInt(index) : 0;
	}

	/**
	 * When the row was cached, in milliseconds since the epoch.
	 */
	public long getCacheTime() {
		return this.cacheTime;
	}

	public String getCityName() {
		return this.locationName;
	}

	public String getLocationName() {
		return this.locationName;
	}

	public String getLocationState() {
		return this.locationState;
	}

	public String getLocationCountry() {
		return this.locationCountry;
	}

	/**
	 * Latitude as cached, cut to three decimals (see WeatherProviderUtility.truncateCoordinate).
	 */
	public String getLocationLatitude() {
		return this.locationLatitude;
	}

	public String getLocationLongitude() {
		return this.locationLongitude;
	}

	/**
	 * The readings under the keys WeatherView reads: "currConditionID" (int) and the temperatures
	 * "currTempC", "highTempC", "lowTempC", "currTempF", "highTempF", "lowTempF" (text). They are
	 * put into bundle, or into a new one when bundle is null.
	 */
	public Bundle getWeatherBundle(Context context, Bundle bundle) {
		Bundle out = bundle != null ? bundle : new Bundle();
		out.putInt("currConditionID", this.conditionId);
		out.putString("currTempC", this.currTempC);
		out.putString("highTempC", this.highTempC);
		out.putString("lowTempC", this.lowTempC);
		out.putString("currTempF", this.currTempF);
		out.putString("highTempF", this.highTempF);
		out.putString("lowTempF", this.lowTempF);
		return out;
	}

	/**
	 * A broadcast is categorised by the request it answers (toString). A current-location request
	 * (type 1) carries no parameters, so a type-1 row drops any it was stored with and its category
	 * reads like that request's key, "1__".
	 */
	public void prepareForBroadcast() {
		if (this.type == 1) {
			this.param1 = "";
			this.param2 = "";
		}
	}

	@Override
	public String toString() {
		// Same form as HtcWeatherProviderRequest.toString, e.g. "2_abc_".
		return this.type + "_" + this.param1 + "_" + this.param2;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Write order is read back by the Parcel constructor; keep the two lists in step.
		parcel.writeInt(this.type);
		parcel.writeString(this.param1);
		parcel.writeString(this.param2);
		parcel.writeLong(this.cacheTime);
		parcel.writeString(this.locationName);
		parcel.writeString(this.locationState);
		parcel.writeString(this.locationCountry);
		parcel.writeString(this.locationLatitude);
		parcel.writeString(this.locationLongitude);
		parcel.writeInt(this.conditionId);
		parcel.writeString(this.currTempC);
		parcel.writeString(this.currTempF);
		parcel.writeString(this.highTempC);
		parcel.writeString(this.highTempF);
		parcel.writeString(this.lowTempC);
		parcel.writeString(this.lowTempF);
	}
}
