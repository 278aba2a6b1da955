/*
 * Colours the brightness slider to match its state; it runs on the UI thread through refreshTint.
 * While the slider is enabled and tintColor is not black, the progress layer and the thumb get a
 * SRC_IN tint. When the slider is disabled, the thumb filter is cleared, and on API 19 or lower
 * both parts are greyed instead.
 */
package garvetia;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;

class ThumbTintRunnable implements Runnable
{
	final BrightnessSliderLayout owner;

	ThumbTintRunnable(BrightnessSliderLayout owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		Drawable drawable = owner.seekBar.getThumb();
		if(owner.seekBar.isEnabled())
		{
			if(owner.tintColor != Color.BLACK)
			{
				int colour = owner.tintColor;
				// Assumes the progress drawable is a LayerDrawable whose progress layer is a
				// ScaleDrawable; any other shape makes these casts throw.
				LayerDrawable progressDrawable = (LayerDrawable) owner.seekBar.getProgressDrawable().getCurrent();
				ScaleDrawable progressInnerDrawable = (ScaleDrawable) progressDrawable.findDrawableByLayerId(android.R.id.progress);
				progressInnerDrawable.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
				drawable.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
			}
			return;
		}

		drawable.clearColorFilter();
		boolean greyTintOnKK = Build.VERSION.SDK_INT <= 19;
		if(greyTintOnKK)
		{
			LayerDrawable progressDrawable = (LayerDrawable) owner.seekBar.getProgressDrawable().getCurrent();
			ScaleDrawable progressInnerDrawable = (ScaleDrawable) progressDrawable.findDrawableByLayerId(android.R.id.progress);
			progressInnerDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
			drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
		}

	}
}
