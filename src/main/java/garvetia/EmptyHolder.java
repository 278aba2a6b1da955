/*
 * Declares an empty final class with no fields or methods.
 */
package garvetia;

public final class EmptyHolder {
}
