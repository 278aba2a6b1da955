/*
 * Column names of the location list table, used through name() in query projections and
 * selections.
 */
package torvevan.xtended.settings.HTCWeather;

public enum LocationListColumns {
	_id, code, country, latitude, longitude, name, state, timezone, timezoneId;
}
