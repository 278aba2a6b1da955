/*
 * Carries a weather request across processes as a Parcelable: a type code, two string parameters,
 * location details and an optional HtcWeatherProviderData payload. Callers start from the no-arg
 * constructor. setParam1 or reset then chooses the type and parameters, and setLocationData fills
 * the location block. writeToParcel and the Parcel constructor must keep exactly the same field
 * order, because Parcel values are read back by position. HtcWeatherProviderRequestCreator calls
 * that constructor.
 */
package torvevan.xtended.settings.HTCWeather;

import android.os.Parcel;
import android.os.Parcelable;

public class HtcWeatherProviderRequest implements Parcelable{

// 引用宣告
	public static final Parcelable.Creator CREATOR = new HtcWeatherProviderRequestCreator();
	private static final String[] REQUEST_COLUMNS = new String[] {
		RequestColumns.type.name(),
		RequestColumns.param1.name(),
		RequestColumns.param2.name(),
	};

// 成員變數
	private String code;
	private String locationCountry;
	private String latitude;
	private String locationName;
	private String locationState;
	private String longitude;
	private String param1;
	private String param2;
	private String timezone;
	private String timezoneId;
	/**
	 * The no-arg constructor sets 0, setParam1 sets 2 and reset sets 1. The Parcel constructor
	 * restores whatever value was written.
	 */
	private int type;
	private HtcWeatherProviderData weatherData;
	
// 初始化
	public HtcWeatherProviderRequest() {
		this.type = 0;
		this.param1 = "";
		this.param2 = "";
		this.locationName = "";
		this.locationState = "";
		this.locationCountry = "";
		this.latitude = "";
		this.longitude = "";
		this.timezone = "";
		this.timezoneId = "";
		this.code = "";
		this.weatherData = null;
	}
	
	/**
	 * Reads in the same order writeToParcel writes. Adding or moving a field in one without the
	 * other shifts every later value.
	 */
	HtcWeatherProviderRequest(Parcel paramParcel) {
		this.type = paramParcel.readInt();
		this.param1 = paramParcel.readString();
		this.param2 = paramParcel.readString();
		this.locationName = paramParcel.readString();
		this.locationState = paramParcel.readString();
		this.locationCountry = paramParcel.readString();
		this.latitude = paramParcel.readString();
		this.longitude = paramParcel.readString();
		this.timezone = paramParcel.readString();
		this.timezoneId = paramParcel.readString();
		this.code = paramParcel.readString();
		// Uses this class's loader so the nested HtcWeatherProviderData class can be found. A null
		// written by writeToParcel comes back as null.
		this.weatherData = ((HtcWeatherProviderData) paramParcel.readParcelable(getClass().getClassLoader()));
	}
	
// Get/Set 方法
	public String getParam1() {
		return this.param1;
	}
	
	/**
	 * Switches to type 2 and clears param2, so an earlier second parameter does not carry into the
	 * new request.
	 */
	public void setParam1(String p1) {
		this.type = 2;
		this.param1 = p1;
		this.param2 = "";
	}
	
	public void setLocationData(String locationName, String locationState, String locationCountry, String latitude, String longitude, String timezone, String timezoneId, String code, HtcWeatherProviderData weatherData)
	{
		this.locationName = locationName;
		this.locationState = locationState;
		this.locationCountry = locationCountry;
		this.latitude = latitude;
		this.longitude = longitude;
		this.timezone = timezone;
		this.timezoneId = timezoneId;
		this.code = code;
		this.weatherData = weatherData;
	}
	
	public String getParam2() {
		return this.param2;
	}
	
	public int getType() {
		return this.type;
	}
	
// 公用方法
	public boolean hasWeatherData() {
		return this.weatherData != null;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Sets type 1 and clears both parameters, but leaves the location fields and weatherData
	 * untouched.
	 */
	public void reset() {
		this.type = 1;
		this.param1 = "";
		this.param2 = "";
	}
	
	// (測試用) 取得 Request 內的物件成員是否有值
	public String getDebugInfo() {
		String debugInfo = "";
		try {
			debugInfo += "type: " + this.type;
			debugInfo += ", equalCache: " + hasWeatherData();
		} catch (Exception e) {
			e.printStackTrace();
			debugInfo = "Exception is caught. (can't generate debug info)[WSPRequset]";
		}
		return debugInfo;
	}
	
	@Override
	public String toString() {
		// Joins the type and both parameters with underscores. For example, type 2 with param1
		// "abc" and an empty param2 gives "2_abc_".
		return this.type + "_" + this.param1 + "_" + this.param2;
	}
	
	@Override
	public void writeToParcel(Parcel paramParcel, int paramInt) {
		paramParcel.writeInt(this.type);
		paramParcel.writeString(this.param1);
		paramParcel.writeString(this.param2);
		paramParcel.writeString(this.locationName);
		paramParcel.writeString(this.locationState);
		paramParcel.writeString(this.locationCountry);
		paramParcel.writeString(this.latitude);
		paramParcel.writeString(this.longitude);
		paramParcel.writeString(this.timezone);
		paramParcel.writeString(this.timezoneId);
		paramParcel.writeString(this.code);
		paramParcel.writeParcelable(this.weatherData, paramInt);
	}
	
	
}
