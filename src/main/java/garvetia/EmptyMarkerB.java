/*
 * Declares an empty public interface with no methods or constants.
 */
package garvetia;

public interface EmptyMarkerB {
}
