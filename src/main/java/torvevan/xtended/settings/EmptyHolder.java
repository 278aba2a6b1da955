/*
 * An empty final class with no members and no behaviour.
 */
package torvevan.xtended.settings;

public final class EmptyHolder {

}
