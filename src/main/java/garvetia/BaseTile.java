/*
 * Base for quick-settings-style tiles placed inside a host panel. attachView builds an icon, a
 * two-line label and an indicator strip inside the given ViewGroup, then asks the subclass for its
 * state. Every state change goes through setState, which stores the state and posts message 0 to a
 * TileHandler that redraws the views. refreshTile computes the state on a new thread and re-reads
 * the colour and label preferences. Clicks run the subclass action unless the tile is
 * mid-transition, and launchIntent dismisses the keyguard and collapses the panel before starting
 * an activity.
 */
package garvetia;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XModuleResources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;
import java.util.List;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.XInit;

public abstract class BaseTile implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Static, so every tile shares both colours. -1 means not yet set; initColours then fills in
     * fallback values, and loadColours overwrites activeColor from preferences.
     */
    static int inactiveColor = -1;
    static int activeColor = -1;
    Context context;
    /**
     * Created in the constructor, so it binds to the looper of the thread that constructs the
     * tile. It holds the tile only weakly.
     */
    private Handler handler;
    ImageView iconView;
    String label;
    private long[] longClickPattern;
    /**
     * Host panel object, used only through reflection to collapse it. While it is null,
     * collapsePanels does nothing.
     */
    private Object panel;
    /**
     * One element means a single vibration of that many milliseconds. More elements are played
     * once as a pattern with no repeat.
     */
    private long[] clickPattern;
    LinearLayout indicatorLayout;
    /**
     * False hides the indicator strip whatever the preference says, and skips the active tint on
     * non-coloured icons.
     */
    boolean showIndicator;
    /**
     * When not -1, the handler shows this resource instead of label.
     */
    int labelResId;
    Vibrator vibrator;
    TextView labelView;
    boolean vibrateEnabled;
    View view;
    TileState state;

    BaseTile() {
        panel = null;
        state = TileState.UNKNOWN;
        showIndicator = true;
        labelResId = -1;
        vibrateEnabled = true;
        handler = new TileHandler(this);
    }

    void onMessage(Message msg) {
    }

    /**
     * Builds module resources on every call. Returns null if the module path or the resource is
     * unavailable, and the handler then gives the ImageView that null.
     */
    Drawable loadIcon(int resId) {
        Drawable result = null;
        try {
            result = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), resId, null);
        } catch (NullPointerException e) {
        } catch (Resources.NotFoundException e2) {
        }
        return result;
    }

    /**
     * TURNING_ON counts as active, so the icon and indicator already show the on look while the
     * change is pending.
     */
    boolean isActiveState(TileState state) {
        switch (state) {
            case ENABLED:
            case TURNING_ON:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only fills colours that are still -1, so values already loaded from preferences survive a
     * later attach.
     */
    private void initColours() {
        if (inactiveColor == -1) {
            inactiveColor = -7829368;
        }
        if (activeColor == -1) {
            activeColor = -65536;
        }
    }

    /**
     * Uses the system accent colour when the theme preference is on and the Sense version parses
     * to 6.0 or more; otherwise it uses the stored indicator colour. inactiveColor is not touched
     * here.
     */
    private void loadColours() {
        int tmpColor = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_heqs_indicator_colour", -16711936);
        activeColor = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_heqs_indicator_theme", true) && Float.valueOf(AppUtils.getSenseVersion()) >= 6.0f ? ColorUtils.getAccentColor(context) : tmpColor;
    }

    /**
     * Lights the first getActiveIndicatorCount segments. With 5 segments and a count of 2,
     * children 0 and 1 get activeColor and children 2 to 4 get inactiveColor. The default count of
     * -1 lights none.
     */
    void updateIndicators() {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            if (i < getActiveIndicatorCount())
                indicatorLayout.getChildAt(i).setBackgroundColor(activeColor);
            else
                indicatorLayout.getChildAt(i).setBackgroundColor(inactiveColor);
        }
    }

    /**
     * Tries two reflective paths in turn and ignores each failure, so whichever one exists on the
     * running platform takes effect.
     */
    private void dismissKeyguard() {
        try {
            Object am = XposedHelpers.callStaticMethod(XposedHelpers.findClass("android.app.ActivityManagerNative", XInit.hostClassLoader), "getDefault");
            XposedHelpers.callMethod(am, "dismissKeyguardOnNextActivity");
        } catch (Throwable t) {
        }
        try {
            Object wm = XposedHelpers.callStaticMethod(XposedHelpers.findClass("android.view.WindowManagerGlobal", XInit.hostClassLoader), "getWindowManagerService");
            XposedHelpers.callMethod(wm, "dismissKeyguard");
        } catch (Throwable t2) {
        }
    }

    private Resources getResources() {
        return context.getResources();
    }

    /**
     * Reads the label colour and hide flag on each call. refreshTile calls this, so preference
     * changes apply on the next refresh.
     */
    private void applyLabelStyle() {
        int color = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_heqs_label_colour", -1);
        labelView.setTextColor(color);
        int visibility = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_heqs_hide_label", false) ? View.GONE : View.VISIBLE;
        labelView.setVisibility(visibility);
    }

    /**
     * The boolean is the result of isActiveState. Returning -1 makes the handler show
     * getStateDrawable instead of a resource.
     */
    protected abstract int getStateIconRes(boolean state);

    Drawable getStateDrawable(TileState stateType) {
        return null;
    }

    Object getSystemService(String name) {
        return context.getSystemService(name);
    }

    String loadString(int resId) {
        String result;
        try {
            result = XModuleResources.createInstance(XInit.modulePath, null).getString(resId);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    protected abstract TileState computeState();

    void handleBroadcast(Context context, Intent intent) {
    }

    void sendBroadcastIntent(Intent intent) {
        context.sendBroadcast(intent);
    }

    /**
     * Must run before any state or click handling, since it sets context and builds the views the
     * handler draws into; tileView must be a ViewGroup. Passing null drops the icon, label and
     * vibrator references but keeps indicatorLayout and context.
     */
    void attachView(View tileView) {
        view = tileView;
        if (view != null) {
            context = view.getContext();
            initColours();
            // Converts 2 dp to pixels for the top margins of the icon and the indicator strip.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics());
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(size, size);
            lpIcon.setMargins(0, margin, 0, 0);
            lpIcon.gravity = 1;
            iconView.setLayoutParams(lpIcon);
            ((ViewGroup) view).addView(iconView);
            labelView = new TextView(context);
            labelView.setGravity(17);
            int labelheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0f, getResources().getDisplayMetrics());
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
            labelView.setLayoutParams(new LinearLayout.LayoutParams(-1, labelheight));
            labelView.setMaxLines(2);
            labelView.setMinLines(2);
            ((ViewGroup) view).addView(labelView);
            indicatorLayout = new LinearLayout(context);
            int indicatorheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams lpIndicator = new LinearLayout.LayoutParams(-1, indicatorheight);
            lpIndicator.setMargins(0, margin, 0, 0);
            indicatorLayout.setLayoutParams(lpIndicator);
            ((ViewGroup) view).addView(indicatorLayout);
            // A single indicator uses the strip's own background colour. Only multi-segment tiles
            // get child views, each with weight 1 so they share the width equally.
            if (getIndicatorCount() > 1) {
                indicatorLayout.removeAllViews();
                indicatorLayout.setPadding(0, 0, 0, 0);
                indicatorLayout.setBackgroundColor(0);
                indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < getIndicatorCount(); i++) {
                    View indi = new View(context);
                    indi.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lpindi = new LinearLayout.LayoutParams(-1, -1, 1.0f);
                    // Every segment after the first gets a 2 px start gap. setMarginStart needs
                    // API 17.
                    if (i != 0 && Build.VERSION.SDK_INT >= 17) {
                        lpindi.setMarginStart(2);
                    }
                    indi.setLayoutParams(lpindi);
                    indicatorLayout.addView(indi);
                }
            }
            vibrator = (Vibrator) context.getSystemService("vibrator");
            // The ripple tint contrasts with the configured tile background: a dark background
            // gets the white tint, otherwise the black one.
            if (Build.VERSION.SDK_INT >= 21) {
                int colour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_heqs_background", Color.parseColor("#ff404040"));
                int pressedTint = AppUtils.blackTint;
                if (AppUtils.isDarkColor(colour)) {
                    pressedTint = AppUtils.whiteTint;
                }
                RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(pressedTint), null, null);
                view.setBackground(ripple);
                AppUtils.applyRippleHotspot(view);
            }
            // Initial draw; without it the tile stays blank until its first refresh.
            setState(computeState());
            return;
        }
        iconView = null;
        vibrator = null;
        labelView = null;
    }

    public void setPanel(Object obj) {
        panel = obj;
    }

    protected abstract int getDefaultIconRes();

    TileState toState(boolean enabled) {
        return enabled ? TileState.ENABLED : TileState.DISABLED;
    }

    void setLabelRes(int resId) {
        label = loadString(resId);
    }

    /**
     * Broadcasts that reach a detached tile are dropped.
     */
    public void onBroadcastReceived(Context context, Intent intent) {
        if (view != null) {
            handleBroadcast(context, intent);
        }
    }

    /**
     * The keyguard and panel are dismissed first so the started activity is visible. Any launch
     * failure ends in a toast rather than an exception.
     */
    void launchIntent(Intent intent) {
        dismissKeyguard();
        collapsePanels();
        try {
            // A missing target activity shows a toast instead of throwing.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "Cant start activity! Application not found!", Toast.LENGTH_SHORT).show();
        }
    }

    void setLabel(String label) {
        this.label = label;
    }

    /**
     * Ignored while detached, so state keeps its old value. Otherwise the redraw is posted rather
     * than run inline, which lets background threads call this.
     */
    void setState(TileState newState) {
        if (view != null) {
            state = newState;
            handler.sendEmptyMessage(0);
        }
    }

    protected abstract void performAction();

    protected abstract boolean performLongAction();

    List getWatchedUris() {
        return new ArrayList();
    }

    IntentFilter getIntentFilter() {
        return new IntentFilter();
    }

    void onRefresh() {
    }

    int getIndicatorCount() {
        return 1;
    }

    /**
     * Number of lit segments for multi-indicator tiles; it is only consulted when
     * getIndicatorCount is above 1.
     */
    int getActiveIndicatorCount() {
        return -1;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * State computation runs on a new thread, while colours and label style are reloaded right
     * here even when detached. That reload needs context and labelView from an earlier attachView.
     */
    void refreshTile() {
        if (view != null) {
            new Thread(new TileRefreshTask(this)).start();
        }
        loadColours();
        applyLabelStyle();
    }

    void collapsePanels() {
        if (panel != null) {
            XposedHelpers.callMethod(panel, "animateCollapsePanels");
        }
    }

    ContentResolver getResolver() {
        return context.getContentResolver();
    }

    /**
     * Runs the subclass's onRefresh only while a view is attached.
     */
    public void requestRefresh() {
        if (view != null) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks during TURNING_ON, TURNING_OFF or INTERMEDIATE are ignored, so an action cannot
        // be stacked on a pending change.
        if (state != TileState.TURNING_ON && state != TileState.TURNING_OFF && state != TileState.INTERMEDIATE) {
            if (vibrateEnabled && clickPattern != null) {
                if (clickPattern.length == 1) {
                    vibrator.vibrate(clickPattern[0]);
                } else {
                    vibrator.vibrate(clickPattern, -1);
                }
            }
            performAction();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Vibrates only when the subclass handled the long press. Returning false tells the view
        // the press was not consumed.
        boolean success = performLongAction();
        if (success && vibrateEnabled && longClickPattern != null) {
            vibrator.vibrate(longClickPattern, -1);
        }
        return success;
    }
}
