package torvevan.xtended.settings.HTCWeather;

/**
 * Column names of the weather sync provider's request table; name() of each constant is the SQL
 * column name. A request is keyed by type, param1 and param2, and lastRequest holds the time it
 * was last asked for.
 */
public enum RequestColumns {
	_id, type, param1, param2, lastRequest;
}
