/*
 * Pairs a transition class with its simple name, computed once; toString returns that name, e.g.
 * StackTransformer.
 */
package garvetia;

final class TransitionEntry {

    final Class transitionClass;
    final String simpleName;
    
    public TransitionEntry(Class transitionClass) {
        this.transitionClass = transitionClass;
        this.simpleName = transitionClass.getSimpleName();
    }

    @Override
    public String toString() {
        return simpleName;
    }

}
