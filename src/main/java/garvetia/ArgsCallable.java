/*
 * Abstract Callable base holding an untyped argument array for subclasses.
 */
package garvetia;

import java.util.concurrent.Callable;

abstract class ArgsCallable implements Callable {
	Object[] args;
}
