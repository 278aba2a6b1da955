/*
 * Declares an empty package-private class with no fields or methods.
 */
package garvetia;

class EmptyHolder2 {

}
