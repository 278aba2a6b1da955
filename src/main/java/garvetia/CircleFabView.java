/*
 * Draws a floating action button as a filled, shadowed circle with a bitmap centred on it, and
 * scales it in or out with animations. show and hide each build a scale animation on both axes and
 * post it to start 500 ms later through GrowStarter or ShrinkStarter. The shown flag gates each
 * call so repeated calls do not stack animations: hide acts only while the flag is false and then
 * sets it true, and show acts only while it is true and then sets it false.
 */
package garvetia;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

public class CircleFabView extends ImageView {
	
	/**
	 * Shared by all instances: the overshoot makes show bounce past full size, and the accelerate
	 * curve speeds up the 100 ms shrink.
	 */
	static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
	static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
	
	boolean shown = false;
	Paint circlePaint;
	Bitmap icon;
	Paint bitmapPaint;
	Context context;
	
	public CircleFabView(Context context) {
		super(context);
		this.context = context;		
		// -1 is the int for opaque white, so the circle starts out white.
		initPaints(-1);		
	}
	
	/*
	 * Makes the FAB invisible.
	 */
	public void hide() {
		if (!shown) {
			ObjectAnimator x = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f);
			ObjectAnimator y = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0f);
			AnimatorSet animatorSet = new AnimatorSet();

			animatorSet.playTogether(x, y);

			animatorSet.setInterpolator(accelerateInterpolator);
			animatorSet.setDuration(100);
			
			postDelayed(new ShrinkStarter(this, animatorSet), 500);
			
			
			shown = true;
		}		
	}	
	
	/*
	 * Sets up the paints, using the given colour for the FAB circle.
	 */
	public void initPaints(int color) {
		// Without this, onDraw would be skipped for this view.
		setWillNotDraw(false);
		// setShadowLayer on shapes needs software rendering on older hardware-accelerated views,
		// so the layer type is forced to software.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Both paints are replaced on each call, so setFABColor rebuilds the shadow as well.
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(color);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setShadowLayer(15.0f, 0.0f, 3.5f, Color.argb(100, 0, 0, 0));
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		invalidate();
	}	
	
	/*
	 * Makes the FAB visible.
	 */
	public void show() {
		if (shown) {
			ObjectAnimator x = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f);
			ObjectAnimator y = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f);
			AnimatorSet animatorSet = new AnimatorSet();

			animatorSet.playTogether(x, y);

			animatorSet.setInterpolator(overshootInterpolator);
			animatorSet.setDuration(200);
			
			postDelayed(new GrowStarter(this, animatorSet), 500);
			
			
			shown = false;
		}
	}
	
	/*
	 * Draws the FAB.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
			this.setClickable(true);	
			// The radius is width/2.6, which leaves a margin around the circle for the shadow. The
			// bitmap is centred by offsetting it by half the size difference.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, (float) (getWidth() / 2.6), circlePaint);
			// icon must be set through setFABDrawable before the first draw.
			canvas.drawBitmap(icon,	(getWidth() - icon.getWidth()) / 2,	(getHeight() - icon.getHeight()) / 2, bitmapPaint);		
		
	}	
		
	/*
	 * Sets the FAB colour.
	 */
	public void setFABColor(int color) {
		initPaints(color);
	}
	
	/*
	 * Sets the FAB drawable.
	 */
	public void setFABDrawable(Drawable drawable) {
		// The drawable must be a BitmapDrawable; any other type makes the cast throw
		// ClassCastException.
		this.icon = ((BitmapDrawable) drawable).getBitmap();
		invalidate();	
	
	}	

}
