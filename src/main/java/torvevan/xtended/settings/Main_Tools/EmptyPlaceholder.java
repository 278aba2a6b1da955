/*
 * Declares an empty package-private class with no members and no behaviour.
 */
package torvevan.xtended.settings.Main_Tools;

class EmptyPlaceholder {}
