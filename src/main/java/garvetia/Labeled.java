/*
 * Declares a single method that returns a String label.
 */
package garvetia;

public interface Labeled {

  String getLabel();

}
