package garvetia;

/**
 * Receives a WeatherInfo result together with one untyped extra argument.
 */
public interface EventCallback {
    void handle(final WeatherInfo w, Object o);
}
