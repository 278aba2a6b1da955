/*
 * Restyles the brightness checkbox whenever its checked state changes. Each call loads the theme's
 * multiple-choice indicator, applies owner.tintColor with SRC_IN when the box is checked or clears
 * the filter when it is not, and installs the result as the button drawable. While tintColor is
 * black, or the theme gives no drawable, no filter is touched.
 */
package garvetia;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

class CheckedTintListener implements CompoundButton.OnCheckedChangeListener
{
	final BrightnessSliderLayout owner;

	CheckedTintListener(BrightnessSliderLayout owner)
	{
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		TypedArray array = owner.context.obtainStyledAttributes(new int[] { android.R.attr.listChoiceIndicatorMultiple });
		Drawable checkBoxDrawable = array.getDrawable(0);
		array.recycle();
		if (owner.tintColor != Color.BLACK && checkBoxDrawable != null)
			if (owner.checkBox.isChecked()) checkBoxDrawable.setColorFilter(owner.tintColor, PorterDuff.Mode.SRC_IN);
			else checkBoxDrawable.clearColorFilter();
		owner.checkBox.setButtonDrawable(checkBoxDrawable);
	}
}
