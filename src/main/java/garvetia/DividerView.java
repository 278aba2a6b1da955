/*
 * Draws a platform divider drawable along the view's bottom edge. The constructor's flag picks the
 * dark divider when true and the bright one when false.
 */
package garvetia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DividerView extends View
{
	private static Drawable dividerDrawable = null;

	public DividerView(Context context, boolean direction)
	{
		super(context);

		if (direction)
		{
			dividerDrawable = DrawableHelper2.loadDrawable(getResources(), android.R.drawable.divider_horizontal_dark, null);
		}
		else
		{
			dividerDrawable = DrawableHelper2.loadDrawable(getResources(), android.R.drawable.divider_horizontal_bright, null);
		}
	}

	@Override
	protected void onDraw(Canvas c)
	{
		super.onDraw(c);
		if (dividerDrawable != null)
		{
			int drawableHeight = dividerDrawable.getIntrinsicHeight();
			int drawableWidth = getWidth();
			// The drawable spans the full width at its intrinsic height. For example, a drawable 1
			// px high in a 40 px tall view gets bounds from 39 to 40.
			int drawableTop = getHeight() - drawableHeight;
			dividerDrawable.setBounds(0, drawableTop, drawableWidth, getHeight());
			dividerDrawable.draw(c);
		}
	}
}
