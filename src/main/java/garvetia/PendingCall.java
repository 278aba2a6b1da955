/*
 * Holds a CustomAsyncTask with its varargs arguments, both fixed at construction.
 */
package garvetia;

class PendingCall {
    final CustomAsyncTask target;
    final Object[] args;
    PendingCall(CustomAsyncTask target, Object... args) {
        this.target = target;
        this.args = args;
    }
}
