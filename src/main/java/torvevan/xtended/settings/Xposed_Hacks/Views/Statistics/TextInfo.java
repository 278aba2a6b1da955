/*
 * Base class for the statistic providers. Subclasses supply the text, the icons, the polling
 * interval and the start2/stop hooks. startUpdates and stopUpdates guard a running flag and start
 * an UpdateTask or ClearTask thread for this instance. sendText, sendIcon and sendVisibility wrap
 * a value in a Message with what code 200, 300 or 400 and bundle key "text", "icon" or
 * "visibility", and send it to the MessageHandler.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

abstract class TextInfo {

	Context context;
	/**
	 * Makes repeated startUpdates or stopUpdates calls no-ops until the flag flips, so each call
	 * starts at most one thread.
	 */
	private boolean running = false;

	final TextInfo$TextInfoCallback callback;

	/**
	 * Set by StatsInfo after construction so it can tell whether the selected type changed, and -1
	 * until then.
	 */
	public int type = -1;

	Handler handler = new MessageHandler(this);

	TextInfo(Context context, TextInfo$TextInfoCallback cb) {
		this.context = context;
		this.callback = cb;
	}

	protected abstract int getLightIcon();

	protected abstract String getText();

	protected abstract void start2();

	protected abstract void stop();

	protected abstract int getIcon();

	protected abstract long getInterval();

	public void stopUpdates() {
		if (running) {
			running = false;
			new Thread(new ClearTask(this)).start();
		}
	}

	/**
	 * Removes the last three characters when the string is longer than three, for example
	 * "1804800" becomes "1804". Strings of three or fewer characters are returned unchanged.
	 */
	String stripUnit(String freq) {
		if (freq.length() > 3) {
			freq = freq.substring(0, freq.length() - 3);
		}
		return freq;
	}

	void sendText(String text) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("text", text);
		msg.setData(b);
		msg.what = 200;
		handler.sendMessage(msg);
	}

	void sendIcon(int id) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("icon", id);
		msg.setData(b);
		msg.what = 300;
		handler.sendMessage(msg);
	}

	void sendVisibility(int visible) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("visibility", visible);
		msg.setData(b);
		msg.what = 400;
		handler.sendMessage(msg);
	}

	public void startUpdates() {
		if (!running) {
			running = true;
			new Thread(new UpdateTask(this)).start();
		}
	}
}
