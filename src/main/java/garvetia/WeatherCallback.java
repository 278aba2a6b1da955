package garvetia;

import torvevan.xtended.settings.HTCWeather.HtcWeatherProviderData;

/**
 * Callback receiving a {@link HtcWeatherProviderData}.
 */
public interface WeatherCallback {
    /**
     * Receives the weather result produced by the caller.
     */
    void onResult(HtcWeatherProviderData weather);
}
