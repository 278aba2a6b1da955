package torvevan.xtended.settings.HTCWeather;

/**
 * Column names of the setting table, keyed by app and key.
 */
public enum SettingColumns {
	_id, app, key, value;
}

/******************************
 * Setting in HTC Weather Provider							
 * _id        	表資料編號													
 * app        	所屬程式													
 * key        	鍵值														
 * value     	資料														
 * ********************************/
