/*
 * Posted by AudioServiceHook two seconds after hooking to apply the volume-step settings once
 * through SystemHooks.applyVolumeSteps.
 */
package garvetia;

class DelayedAudioRefreshRunnable implements Runnable {
    final AudioServiceHook hook;

    DelayedAudioRefreshRunnable(final AudioServiceHook hook) {
        super();
        this.hook = hook;
    }

    public void run() {
        SystemHooks.applyVolumeSteps();
    }
}
