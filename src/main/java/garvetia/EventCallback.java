package garvetia;

import torvevan.xtended.settings.HTCWeather.HtcWeatherProviderData;

/**
 * Receives a weather result together with one untyped extra argument.
 */
public interface EventCallback {
    void handle(final HtcWeatherProviderData w, Object o);
}
