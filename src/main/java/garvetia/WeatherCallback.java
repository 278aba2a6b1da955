package garvetia;

/**
 * Callback receiving a {@link WeatherInfo}.
 */
public interface WeatherCallback {
    /**
     * Receives the weather result produced by the caller.
     */
    void onResult(WeatherInfo weather);
}
