/*
 * When run, scrolls the listener's StatsPanel all the way down; it is posted so that it runs after
 * the list has been resized.
 */
package garvetia;

import android.widget.ScrollView;

class ScrollToBottom implements Runnable {
    final GroupClickListener listener;

    ScrollToBottom(GroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.parent.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
