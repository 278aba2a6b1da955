package torvevan.xtended.settings.HTCWeather;

/**
 * Column names of the provider location table; name() of each constant is used directly as the SQL
 * column name.
 */
public enum LocationColumns {
	_id, app, code, country, latitude, longitude, name, state, timezone, timezoneId, type;
}

/************************************************************
 * Location in HTC Weather Provider									
 * _id          表資料編號											
 * app       	所屬程式												
 * name     	名稱														
 * state        州															
 * country      國家													
 * code     	提供程式的回傳代碼									
 * latitude     緯度														
 * longitude    經度														
 * timezone     時區偏移												
 * timezoneId   時區編號											
 * type         類別														
 *************************************************************/
