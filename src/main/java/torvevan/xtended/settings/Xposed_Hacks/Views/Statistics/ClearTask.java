/*
 * Runnable that cancels the TextInfo's pending refresh messages (what 100) on its handler, then
 * stops it.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

class ClearTask implements Runnable {
    final TextInfo textInfo;

    ClearTask(TextInfo textInfo) {
        this.textInfo = textInfo;
    }

    @Override
    public void run() {
        this.textInfo.handler.removeMessages(100);
        this.textInfo.stop();
    }
}
