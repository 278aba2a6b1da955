/*
 * Builds a vertically scrolling panel that stacks a user header, a column of live stats views
 * separated by dividers, and an expandable menu list. Storage views for the first and second
 * external file directories are added only when those directories exist, so those fields may stay
 * null. startUpdates and stopUpdates start and stop each stats view's refreshing or listeners.
 * GroupClickListener calls back into fitListHeight so that the menu, which sits inside this
 * ScrollView, is sized to its full content.
 */
package garvetia;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Online;
import torvevan.xtended.settings.R;

public class StatsPanel extends ScrollView {

	private CpuStatsView cpuInfo;
	private MemoryStatsView ramStats;
	private CpuTempView cpuTemp;
	private SdStatsView sdStats;
	private ExternalStorageView extSdStats;
	private InternalStorageView uptimeInfo;
	private android.support.v7.widget.AppCompatTextView userHeader;
	private MusicHeaderView userInfo;
	private android.support.v7.widget.LinearLayoutCompat container;
	private BatteryStatsView deviceInfo;
	private WifiStatsView batteryStats;

	public StatsPanel(Context context) {
		super(context);

		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setOverScrollMode(ScrollView.OVER_SCROLL_IF_CONTENT_SCROLLS);
		setVerticalScrollBarEnabled(true);
		container = new android.support.v7.widget.LinearLayoutCompat(context);
		container.setLayoutParams(new android.support.v7.widget.LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The theme background color, with Integer.MIN_VALUE as the fallback, is painted behind
		// the whole panel.
		int color = Integer.MIN_VALUE;
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
		try {
			color = a.getColor(0, Integer.MIN_VALUE);
		} finally {
			a.recycle();
		}
		setBackgroundColor(color);
		addView(container);
		container.setOrientation(LinearLayout.VERTICAL);
		buildLayout();
	}
	
	// Resizes the list to the height it will have once the clicked group has toggled
	final void fitListHeight(ExpandableListView l, int group) {
		MenuAdapter adapter = (MenuAdapter) l.getExpandableListAdapter();
		int h = 0;
		// Each view is measured at the list's exact width with unbounded height, so it reports its
		// full natural height; group and child views are requested fresh with a null convert view.
		int wspec = MeasureSpec.makeMeasureSpec(
				l.getWidth(), MeasureSpec.EXACTLY);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			View gv = adapter.getGroupView(i, false, null, l);
			gv.measure(wspec, MeasureSpec.UNSPECIFIED);
			h += gv.getMeasuredHeight();

			// Children are counted only for groups that will be open after the click: open groups
			// other than the clicked one, plus the clicked group if it is closed. For example,
			// with groups 0 and 2 open and group 2 clicked, only group 0's children are added,
			// since group 2 is collapsing.
			if ((l.isGroupExpanded(i) && i != group)
					|| (!l.isGroupExpanded(i) && i == group)) {
				for (int j = 0; j < adapter.getChildrenCount(i); j++) {
					View cv = adapter.getChildView(i, j, false, null, l);
					cv.measure(wspec, MeasureSpec.UNSPECIFIED);
					h += cv.getMeasuredHeight();
				}
			}
		}
		ViewGroup.LayoutParams par = l.getLayoutParams();
		int dividerHeight = l.getDividerHeight();
		// One divider per gap between groups, so three groups with 2 px dividers add 4 px.
		int dividerHeightTotal = dividerHeight * (adapter.getGroupCount() - 1);
		// Totals under 10 px fall back to 200 px; three 48 px groups plus two 40 px children and 4
		// px of dividers give 228.
		par.height = h + dividerHeightTotal < 10 ? 200 : h + dividerHeightTotal;
		l.setLayoutParams(par);
		l.requestLayout();
	}

	private void buildLayout() {
		final Context context = getContext();

		int color = Integer.MIN_VALUE;
		// The accent color tints the section headers, with Integer.MIN_VALUE as the fallback.
		TypedArray accentAttrs = getContext().obtainStyledAttributes(new int[] { R.attr.colorAccent });
		try {
			color = accentAttrs.getColor(0, Integer.MIN_VALUE);
		} finally {
			accentAttrs.recycle();
		}

		// Any failure while building the user block is swallowed, so the stats section is still
		// built.
		try {
			// Build and add header
			userInfo = new MusicHeaderView(context);
			userHeader = new android.support.v7.widget.AppCompatTextView(context, null, android.R.attr.listSeparatorTextViewStyle);
			userHeader.setText(R.string.torvevan_settings_slidemenu_user);
			userHeader.setTextColor(color);
			container.addView(userHeader);
			container.addView(userInfo);
		} catch (final Throwable t) {}

		final android.support.v7.widget.AppCompatTextView statsHeader = new android.support.v7.widget.AppCompatTextView(context, null, android.R.attr.listSeparatorTextViewStyle);
		statsHeader.setText(R.string.torvevan_settings_slidemenu_stats);
		statsHeader.setTextColor(color);
		container.addView(statsHeader);
		cpuInfo = new CpuStatsView(context);
		container.addView(cpuInfo);
		DividerView2 divider = new DividerView2(context);
		container.addView(divider);
		ramStats = new MemoryStatsView(context);
		container.addView(ramStats);
		divider = new DividerView2(context);
		container.addView(divider);
		cpuTemp = new CpuTempView(context);
		container.addView(cpuTemp);
		divider = new DividerView2(context);
		container.addView(divider);
		deviceInfo = new BatteryStatsView(context);
		container.addView(deviceInfo);
		divider = new DividerView2(context);
		container.addView(divider);
		batteryStats = new WifiStatsView(context);
		container.addView(batteryStats);
		divider = new DividerView2(context);
		container.addView(divider);
		uptimeInfo = new InternalStorageView(context);
		container.addView(uptimeInfo);

		// Index 0 drives the SdStatsView and index 1 the ExternalStorageView; each is added, with
		// its divider, only when its entry is non-null and exists.
		File[] ExtraStorageLocations = CompatHelper.getExternalFilesDirs(context, null);

		if (ExtraStorageLocations.length > 0) {				
			if (ExtraStorageLocations[0] != null && ExtraStorageLocations[0].exists()) {
				divider = new DividerView2(context);
				container.addView(divider);
				sdStats = new SdStatsView(context);
				container.addView(sdStats);									
			}
		}

		if (ExtraStorageLocations.length > 1) {
			if (ExtraStorageLocations[1] != null && ExtraStorageLocations[1].exists()) {
				divider = new DividerView2(context);
				container.addView(divider);
				extSdStats = new ExternalStorageView(context);
				container.addView(extSdStats);
			}
		}

		divider = new DividerView2(context);
		container.addView(divider);

		ExpandableListView menuList = new ExpandableListView(context);
		final int iconsize = getResources().getDimensionPixelSize(
				android.R.dimen.app_icon_size);
		// The list starts at twice the launcher icon size, and fitListHeight replaces this height
		// on each group click.
		menuList.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, iconsize * 2));
		menuList.setAdapter(new MenuAdapter(context));
		container.addView(menuList);

		menuList.setOnGroupClickListener(new GroupClickListener(this, menuList));
		menuList.setFocusable(false);

		// RippleDrawable needs API 21, so older versions keep the plain theme background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			for (int i = 0; i < container.getChildCount(); i++) {
				View currentChild = container.getChildAt(i);

				// Header TextViews and the menu list are skipped; every other child gets a ripple
				// over the theme background and is made clickable so the ripple shows on touch.
				if (!(currentChild instanceof TextView) && !(currentChild instanceof ExpandableListView)) {
					int background = Integer.MIN_VALUE;
					int rippleColor = torvevan.xtended.settings.Main_Tools.AppUtils.blackTint;
					TypedArray a = getContext().obtainStyledAttributes(
							new int[] { android.R.attr.colorBackground });
					try {
						background = a.getColor(0, Integer.MIN_VALUE);
					} finally {
						a.recycle();
					}

					// A dark background switches the ripple from the black tint to the white tint
					// so that it stays visible.
					if (torvevan.xtended.settings.Main_Tools.AppUtils.isDarkColor(background)) {
						rippleColor = torvevan.xtended.settings.Main_Tools.AppUtils.whiteTint;
					}

					RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(rippleColor), null, new ColorDrawable(background));
					currentChild.setBackground(ripple);
					currentChild.setClickable(true);
				}
			}			
		}
	}

	/**
	 * Counterpart of startUpdates: unregisters the battery receiver, stops wifi listening and
	 * cancels each periodic view's pending refreshes.
	 */
	public void stopUpdates() {		
		deviceInfo.unregisterBatteryReceiver();
		cpuInfo.stop();
		uptimeInfo.stop();

		// The storage views are null-checked because buildLayout creates them only when their
		// directory exists.
		if (sdStats != null)
			sdStats.stop();

		if (extSdStats != null)
			extSdStats.stop();

		ramStats.stop();
		batteryStats.stopListening();
		cpuTemp.stop();
	}

	public void startUpdates() {
		deviceInfo.registerBatteryReceiver();
		cpuInfo.start();
		uptimeInfo.refresh();

		// The storage views are started only if buildLayout created them.
		if (sdStats != null)
			sdStats.start();

		if (extSdStats != null)
			extSdStats.refresh();

		ramStats.start();
		batteryStats.startListening();
		cpuTemp.start();

		// The header is reset to visible before the account check, so an earlier hide does not
		// carry over.
		userHeader.setVisibility(View.VISIBLE);
		// The user header is hidden while an account is present
		if (getContext().getClass().getSimpleName().equals("Main")) {
			if (Main.toolsManager.getCurrentPerson() != null) {
				userHeader.setVisibility(View.GONE);
			}
		} else {
			if (Online.toolsManager.getCurrentPerson() != null) {
				userHeader.setVisibility(View.GONE);
			}
		}

		// The header view is refreshed when it is not showing a cover, or when the user header
		// stayed visible because there is no current person.
		if (!userInfo.showingCover || userHeader.getVisibility() == View.VISIBLE)
			userInfo.refresh();
	}
}
