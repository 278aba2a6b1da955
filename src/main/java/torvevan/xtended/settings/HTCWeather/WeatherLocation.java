/*
 * Plain holder for one saved weather location. WeatherUtility.readLocation or readLocationFull
 * fills it column by column, and loadLocations then patches name, state and country from the
 * location list. Every string starts empty and id starts at -1, so a column missing from the
 * cursor leaves a non-null default. A null cell read from the cursor can still store null.
 */
package torvevan.xtended.settings.HTCWeather;

public class WeatherLocation {
	private String app;
	private String code;
	private String country;
	private String latitude;
	private String longitude;
	private String name;
	private String state;
	private String timezone;
	private String timezoneId;
	/**
	 * True only when the row's type column equals 2.
	 */
	private boolean isCity;
	private int id;

	public WeatherLocation() {
		// Stays -1 when the cursor had no _id column.
		this.id = -1;
		this.isCity = false;
		this.code = "";
		this.name = "";
		this.state = "";
		this.country = "";
		this.latitude = "";
		this.longitude = "";
		this.timezone = "";
		this.timezoneId = "";
		this.app = "";
	}

	public String getApp() {
		return this.app;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setCity(boolean isCity) {
		this.isCity = isCity;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCountry() {
		return this.country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLatitude() {
		return this.latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return this.longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getState() {
		return this.state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTimezoneId() {
		return this.timezoneId;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setTimezoneId(String timezoneId) {
		this.timezoneId = timezoneId;
	}
}
