/*
 * Shows the current combined upload and download rate as a value line above a unit line. Attaching
 * registers a receiver for connectivity changes and a custom status bar action. Each of those
 * broadcasts re-runs refreshVisibility, which hides the view when no network is connected.
 * Otherwise it applies the preferred text colour and, while registered, restarts measuring.
 * Measuring stores byte totals and a timestamp on this view, then messages the static
 * SpeedHandler. The handler computes rates from those fields, updates the texts and schedules
 * SpeedTickRunnable to message it again a second later.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import torvevan.xtended.settings.Prefs;

public class NetworkSpeedView extends RelativeLayout {

    TextView valueText;
    TextView unitText;

    /* Realtime upload and download speed */
    float rxSpeed, txSpeed, totalSpeed;
    /* Last received and uploaded total amount of data */
    float lastRxBytes;
    long lastTxBytes;
    /* Last time the traffic data was updated */
    long lastUpdateTime;
    /* Update message handler */
    static Handler updateHandler;
    /* Whether the receiver is registered */
    private boolean registered;

    public NetworkSpeedView(Context context) {
        super(context);

        // Assigns the handler shared by all instances; the most recently constructed view is the
        // one it updates, held through a weak reference.
        updateHandler = new SpeedHandler(this);

        setLayoutParams(new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.MATCH_PARENT));

        valueText = new TextView(context);
        LayoutParams valueParams = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);

        // The value text is pinned to the top and the unit text to the bottom, both centred, so
        // the two stack within the parent's full height.
        valueParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        valueParams.addRule(CENTER_HORIZONTAL);
        valueText.setLayoutParams(valueParams);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
        valueText.setIncludeFontPadding(false);
        // Gives the value text an id that RelativeLayout rules can refer to.
        valueText.setId(0x201);

        addView(valueText);

        unitText = new TextView(context);
        LayoutParams unitParams = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);

        unitParams.addRule(CENTER_HORIZONTAL);
        unitParams.addRule(ALIGN_PARENT_BOTTOM);
        unitText.setLayoutParams(unitParams);
        unitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
        unitText.setIncludeFontPadding(false);

        addView(unitText);

        // When the string from getSenseVersion parses above 6.0, the text shrinks to 11 and 8 dp
        // and each text gets 2 dp of padding from its parent edge. A string that does not parse
        // throws here and aborts construction.
        if (Float.valueOf(torvevan.xtended.settings.Main_Tools.AppUtils.getSenseVersion()) > 6.0f) {
            final int paddingPx =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics());

            valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
            unitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f);

            valueText.setPaddingRelative(0, paddingPx, 0, 0);
            unitText.setPaddingRelative(0, 0, 0, paddingPx);
        }

        // registered is still false at this point, so this only sets the initial visibility and
        // colour; measuring waits for attach.
        refreshVisibility();
    }

    /**
     * Removing the pending tick first keeps at most one queued, so repeated calls never stack
     * several updates per second.
     */
    final void scheduleUpdate() {
        updateHandler.removeCallbacks(updateTask);
        updateHandler.postDelayed(updateTask, 1000);
    }

    /**
     * The colour defaults to opaque white when the preference is unset.
     */
    final void refreshVisibility() {
        if (getConnectAvailable()) {
            int prefscolour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_network_colour", 0xffffffff);
            valueText.setTextColor(prefscolour);
            unitText.setTextColor(prefscolour);
            // Measuring starts only while attached, and each broadcast or attach restarts it,
            // which resets the byte and time baseline.
            if (registered) {
                startMeasuring();
            }
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /* Log the last data totals and time updated */
    private void startMeasuring() {
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the time deltas.
        lastUpdateTime = SystemClock.elapsedRealtime();

        lastTxBytes = TrafficStats.getTotalTxBytes();
        lastRxBytes = TrafficStats.getTotalRxBytes();

        // Message 0 triggers an immediate sample, so the first rates cover only the short interval
        // since these totals were read.
        updateHandler.sendEmptyMessage(0);
    }

    /* Check if network is available */
    private boolean getConnectAvailable() {
        // Any failure, including a null NetworkInfo when no network is active, counts as not
        // connected.
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The flag prevents a second registration when the view is attached again.
        if (!registered) {
            registered = true;

            final IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("xtended.intent.action.STATUSBAR");

            // Passing the view's handler makes onReceive run on that handler's thread.
            getContext().registerReceiver(receiver, filter, null, getHandler());
        }

        // Runs after registration, so registered is true and measuring begins if a network is
        // connected.
        refreshVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregisters only if attach registered, mirroring the guard there.
        if (registered) {
            getContext().unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * Every matching broadcast re-evaluates connectivity, colour and measuring.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshVisibility();
        }
    };


    /**
     * scheduleUpdate posts this task; running it sends the next sample message to the handler.
     */
    private Runnable updateTask = new SpeedTickRunnable(this);
}
