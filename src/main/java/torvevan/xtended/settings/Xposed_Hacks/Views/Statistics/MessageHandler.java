/*
 * Dispatches messages for one TextInfo: what 100 passes its getText() result to sendText, while
 * 200, 300 and 400 hand the callback the "text" string, "icon" int or "visibility" int from the
 * message's data bundle. When getInterval() is positive, each 200 schedules a fresh 100 that many
 * milliseconds later, so the text keeps refreshing while the interval stays above zero.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MessageHandler extends Handler {
    /**
     * Held weakly so queued or delayed messages do not keep the TextInfo alive; once it is
     * collected, every message is dropped.
     */
    private final WeakReference textInfoRef;

    public MessageHandler(TextInfo textInfo) {
        this.textInfoRef = new WeakReference(textInfo);
    }

    @Override
    public void handleMessage(Message msg) {
        // Anything thrown while handling, including from the callbacks, is swallowed so later
        // messages are still processed.
        try {
            TextInfo textInfo = (TextInfo) this.textInfoRef.get();
            if (textInfo != null) {
                switch (msg.what) {
                    case 100:
                        try {
                            textInfo.sendText(textInfo.getText());
                            break;
                        } catch (Resources.NotFoundException nfe) {
                            break;
                        } catch (NullPointerException e) {
                            break;
                        }
                    case 200:
                        textInfo.callback.onText(msg.getData().getString("text"));
                        // Schedule the next refresh when an interval is set
                        if (textInfo.getInterval() > 0) {
                            // Dropping any queued 100 first leaves a single pending refresh,
                            // however many 200 messages arrive.
                            textInfo.handler.removeMessages(100);
                            textInfo.handler.sendEmptyMessageDelayed(100, textInfo.getInterval());
                            break;
                        }
                        break;
                    case 300:
                        textInfo.callback.onIcon(msg.getData().getInt("icon"));
                        break;
                    case 400:
                        textInfo.callback.setVisibility(msg.getData().getInt("visibility"));
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        } catch (Throwable e2) {
        }
    }
}
