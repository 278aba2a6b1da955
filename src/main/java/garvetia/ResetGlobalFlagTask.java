/*
 * Clears HardwareKeyManager.ignoreKeys, which ButtonActionTask's action 7 sets.
 */
package garvetia;

class ResetGlobalFlagTask implements Runnable {
        @Override
        public void run() {
            HardwareKeyManager.ignoreKeys = false;
        }
    }
