/*
 * Adds nothing to ComponentIntentResolver and inherits all of its behaviour.
 */
package garvetia;

class DerivedBaseHook extends ComponentIntentResolver {
}
