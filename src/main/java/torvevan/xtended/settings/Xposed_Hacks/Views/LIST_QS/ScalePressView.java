/*
 * Gives list rows a press effect: on ACTION_DOWN, the view under the touch a set number of levels
 * down shrinks by a few pixels while a highlight drawable is painted over its bounds.
 * findTargetView picks the target and stores its bounds in hitRect. dispatchDraw reads hitRect
 * while pressedViews is not empty. ACTION_UP or ACTION_CANCEL runs resetPressedViews, which
 * restores scale and layer type and clears the shared lists.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import torvevan.xtended.settings.Main_Tools.AppUtils;

public class ScalePressView extends LinearLayout {
	/**
	 * Pixels taken off the target's width and height at full press; 10 stays unless the
	 * constructor finds resource values.
	 */
	private int scaleXDifference = 10;
	private int scaleYDifference = 10;
	private boolean pressEnabled = true;
	private boolean ignoreClickableEnabled = true;
	/**
	 * Number of levels findTargetView descends from this layout; with 2 the target is a child of
	 * one of this layout's children.
	 */
	private int traverseLevel = 2;
	private Rect hitRect = new Rect();
	private Drawable highlightDrawable;
	private ArrayList pressedViews = new ArrayList();
	private Map animators = new HashMap();

	public ScalePressView(Context context) {
		super(context);

		this.highlightDrawable = AppUtils.loadDrawableFromPackage(context, "common_rearrange_frame_bottom", "com.htc");

		try
		{
			// getIdentifier returns 0 when the named resource is not found, so the checks below
			// keep the defaults in that case.
			int scaleXId = context.getResources().getIdentifier("listview_scalex_difference", "integer", "com.htc");
			int scaleYId = context.getResources().getIdentifier("listview_scaley_difference", "integer", "com.htc");

			if (scaleXId != 0) {
				this.scaleXDifference = context.getResources().getInteger(scaleXId);
			}
			if (scaleYId != 0) {
				this.scaleYDifference = context.getResources().getInteger(scaleYId);
			}
		}
		catch (Resources.NotFoundException localNotFoundException)
		{
		}
	}

	private ObjectAnimator createPressAnimator(View view)
	{
		float w = view.getWidth();
		float h = view.getHeight();

		// The end scale is size minus difference over size: a 200-pixel-wide row with a difference
		// of 10 ends at 190 / 200 = 0.95, the same pixel shrink for any size.
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", new float[] { 1.0F, (w - this.scaleXDifference) / w });
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", new float[] { 1.0F, (h - this.scaleYDifference) / h });

		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[] { pvhX, pvhY });
		animator.setDuration(100L);
		animator.setInterpolator(new DecelerateInterpolator());

		return animator;
	}

	// Walks down the given number of levels, picking at each level the first child whose bottom is below y.
	private View findTargetView(int y, int level) {
		View view1 = this;
		int offsetTop = 0;

		while (view1 != null)
		{
			// The post-decrement tests the level before lowering it: with level 2 the loop steps
			// down twice and returns on the third pass, two levels below this layout.
			if (level-- <= 0)
			{
				this.hitRect.top = (view1.getTop() + offsetTop);
				this.hitRect.bottom = (view1.getBottom() + offsetTop);
				this.hitRect.left = view1.getLeft();
				this.hitRect.right = view1.getRight();

				return view1;
			}

			View parent = view1;
			view1 = null;

			if ((parent instanceof ViewGroup))
			{
				int count = ((ViewGroup)parent).getChildCount();

				offsetTop = parent.getTop();
				for (int i = 0; i < count; i++)
				{
					View view2 = ((ViewGroup)parent).getChildAt(i);
					// The first child whose bottom, shifted by offsetTop, is at or below y wins: a
					// touch at y = 150 over rows ending at 100 and 200 picks the second row.
					if (y <= view2.getBottom() + offsetTop) {
						view1 = view2;
						break;
					}
				}
			}
		}

		// Reached when a level is not a ViewGroup or no child reaches down to y, so the touch
		// starts no press.
		return null;
	}

	private void resetPressedViews()
	{
		for (int i = 0; i < this.pressedViews.size(); i++)
		{
			View view = (View)this.pressedViews.get(i);
			ObjectAnimator animator = (ObjectAnimator)this.animators.get(view);
			if (animator != null)
			{
				animator.end();
				this.animators.remove(animator);
			}
			view.setScaleX(1.0F);
			view.setScaleY(1.0F);
			view.setLayerType(0, null);
		}
		this.pressedViews.clear();
		this.animators.clear();
	}

	private boolean canPress(View view)
	{
		// With ignoreClickableEnabled on, the default, every target qualifies; when off, only
		// clickable and enabled views do.
		return (this.ignoreClickableEnabled) || ((view.isClickable()) && (view.isEnabled()));
	}

	public void setIgnoreClickableEnabled(boolean enabled)
	{
		this.ignoreClickableEnabled = enabled;
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return super.onInterceptTouchEvent(event);
	}

	public boolean dispatchTouchEvent(MotionEvent event)       
	{
		if (this.pressEnabled)
		{
			// ACTION_UP and ACTION_CANCEL release all pressed views. Only ACTION_DOWN starts a
			// press; moves do nothing here.
			if ((event.getAction() != MotionEvent.ACTION_UP) && (event.getAction() != MotionEvent.ACTION_CANCEL))
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					View touchedView = findTargetView((int)event.getY(), this.traverseLevel);
					if ((touchedView != null) && (canPress(touchedView)))
					{
						// Layer type 2 is LAYER_TYPE_HARDWARE, held while the view scales and set
						// back to 0, LAYER_TYPE_NONE, in resetPressedViews.
						touchedView.setLayerType(2, null);
						this.pressedViews.add(touchedView);

						ObjectAnimator animator = createPressAnimator(touchedView);
						if (!this.animators.containsKey(this.pressedViews)) {
							this.animators.put(touchedView, animator);
						}
						animator.start();

						invalidate();
					}
				}
			}
			else
			{
				resetPressedViews();

				invalidate();
			}
		}
		// Every event is still forwarded, so children keep their normal touch handling.
		return super.dispatchTouchEvent(event);
	}

	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (this.pressedViews.size() == 0) {
			return;
		}
		this.highlightDrawable.setBounds(this.hitRect);
		this.highlightDrawable.draw(canvas);
	}

	public void setTraverseLevel(int level)
	{
		// Values below 1 are ignored, so the target is never this layout itself.
		if (level < 1) {
			return;
		}
		this.traverseLevel = level;
	}
}
