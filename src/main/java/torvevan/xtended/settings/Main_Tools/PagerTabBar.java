package torvevan.xtended.settings.Main_Tools;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Online;

import garvetia.ColorUtils;
import garvetia.CompatHelper;

/**
 * The tab bar over the pager of Main and Online: one tab per page, with the page's title and the
 * icon the activity gives for it, and a line under the current tab that follows the pager as it
 * scrolls. A tap moves the pager to the tab, a long press opens the tab rearrange screen.
 */
public class PagerTabBar extends HorizontalScrollView {

	final LinearLayout tabsContainer;
	ViewPager pager;
	ViewPager.OnPageChangeListener delegatePageListener;
	int currentPosition = 0;
	float currentPositionOffset = 0f;
	int selectedPosition = 0;

	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final int scrollOffset;
	private final int tabPadding;
	private final int iconSize;
	private int textColor;
	private int lastScrollX = 0;
	private boolean scrollPending = false;

	public PagerTabBar(Context context) {
		super(context);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A scroll view draws nothing of its own unless told to, and onDraw paints the indicator.
		setWillNotDraw(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dp(3);
		scrollOffset = dp(52);
		tabPadding = dp(12);
		iconSize = dp(20);

		resetTabs();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new PageChangeListener(this));
		refreshTabs();
	}

	/**
	 * The activity's own listener; PageChangeListener hands it every pager callback.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * Reads the bar's look from the current theme again: its background, the text colour and the
	 * indicator's accent colour. The tabs take the text colour when refreshTabs builds them.
	 */
	public void resetTabs() {
		setBackground(ColorUtils.getTabBarBackground(getContext()));
		indicatorPaint.setColor(ColorUtils.getAccentColor(getContext()));
		TypedArray a = getContext().obtainStyledAttributes(new int[]{
				android.R.attr.textColorPrimary
		});
		textColor = a.getColor(0, 0xFF000000);
		a.recycle();
	}

	/**
	 * Builds the tabs again from the pager's pages, so a new tab order, a new language or a new
	 * theme shows; the pager's current page becomes the current tab.
	 */
	public void refreshTabs() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			addTab(i, adapter.getPageTitle(i), getTabIcon(i));
		}
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		currentPositionOffset = 0f;
		// The new tabs have no places before the next layout, which then scrolls to the selected one.
		scrollPending = true;
		invalidate();
	}

	/**
	 * The icon comes from the activity that owns the bar: Online for its pager, Main otherwise.
	 */
	private int getTabIcon(int position) {
		Context context = getContext();
		if (context instanceof Online) {
			return ((Online) context).getTabIcon(position);
		}
		return ((Main) context).getTabIcon(position);
	}

	private void addTab(int position, CharSequence title, int iconRes) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setTextColor(ColorStateList.valueOf(textColor));
		// An unknown tab name gives icon 0: the tab then shows its title alone.
		if (iconRes != 0) {
			Drawable icon = CompatHelper.getDrawable2(getContext(), iconRes);
			icon.setBounds(0, 0, iconSize, iconSize);
			tab.setCompoundDrawablesRelative(icon, null, null, null);
			tab.setCompoundDrawablePadding(tabPadding / 2);
		}
		tab.setFocusable(true);
		tab.setOnClickListener(new TabClickListener(this, position));
		tab.setOnLongClickListener(new TabLongClickListener(this));
		tabsContainer.addView(tab, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Scrolls the bar so the tab at position, moved on by offset pixels, stays in sight; past the
	 * first tab a margin is left on its left.
	 */
	void scrollToChild(int position, int offset) {
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (scrollPending) {
			scrollPending = false;
			scrollToChild(selectedPosition, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		// The line runs under the current tab and, while the pager scrolls, slides toward the
		// next one by the scrolled fraction.
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
		}
		int height = getHeight();
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}
}
