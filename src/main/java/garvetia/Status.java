/*
 * Names three stages a task can be in: waiting, running and finished.
 */
package garvetia;

public enum Status
{
	PENDING,
	RUNNING,
	FINISHED;
}
