/*
 * Tile states; the handler dims TURNING_ON and TURNING_OFF, and clicks ignore transitional states.
 */
package garvetia;

public enum TileState {
    DISABLED,
    ENABLED,
    INTERMEDIATE,
    TURNING_OFF,
    TURNING_ON,
    UNKNOWN
}
