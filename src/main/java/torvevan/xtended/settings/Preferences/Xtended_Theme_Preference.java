/*
 * Shows a preference row whose widget area holds three labelled colour swatches: category,
 * multiply and standard. setColours only stores the colours. They appear when onBindView runs
 * populateThemes, which clears the widget frame and adds a row of small text views, each with a
 * swatch bitmap above its label. On Lollipop and later, binding also gives the row a ripple over
 * the theme's background colour. onPreferenceClick returns true without acting.
 */
package torvevan.xtended.settings.Preferences;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.preference.Preference;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

public class Xtended_Theme_Preference extends Preference implements Preference.OnPreferenceClickListener {

	/**
	 * All three colours are opaque black until setColours is called.
	 */
	private int categoryColour = 0xff000000, multiplyColour = 0xff000000, standardColour = 0xff000000;
	/**
	 * Stays zero until populateThemes sets it. createPreviewBitmap must therefore run after that
	 * point, or it would ask for a zero-sized bitmap.
	 */
	private float density = 0;

	public Xtended_Theme_Preference(Context context) {
		super(context);
	}

	/**
	 * The side is 31 dp truncated to pixels, for example 93 px at density 3. The loops visit only
	 * the upper triangle (j >= i) and mirror each pixel to (j, i). Because the bitmap is square
	 * and the border test is symmetric, every pixel gets the right value. Indices 0, 1, x-2 and
	 * x-1 fall in the grey border.
	 */
	private Bitmap createPreviewBitmap(int color) { //draws a square in the given colour with a two pixel grey border
		Bitmap bitmap = Bitmap.createBitmap((int)(31 * density), (int)(31 * density),  Bitmap.Config.ARGB_8888);
		int x = bitmap.getWidth();
		int y = bitmap.getHeight();
		int i = 0;
		for (i = 0; i < x; i++) {
			for (int j = i; j < y; j++) {
				int transColour = 0xff888888;
				int pixel = (i > 1 && j > 1 && i < (x - 2) && j < (y - 2)) ? color : transColour;
				bitmap.setPixel(i, j, pixel);
				if (i != j) {
					bitmap.setPixel(j, i, pixel);
				}
			}
		}
		return new BitmapDrawable(getContext().getResources(), bitmap).getBitmap();
	}


	private void populateThemes(View layout) {
		if (layout == null) return;

		// Density is read again on every bind, before any bitmap is created.
		density = getContext().getResources().getDisplayMetrics().density;
		LinearLayout widgetFrame = (LinearLayout) layout.findViewById(android.R.id.widget_frame);
		if (widgetFrame == null) return;
		widgetFrame.setVisibility(View.VISIBLE);

		// Clearing the frame first stops a rebind from stacking another row of swatches beside the
		// old ones.
		int childCount = widgetFrame.getChildCount();
		if (childCount > 0) {
			widgetFrame.removeViews(0, childCount);
		}

		// Initialise the LinearLayoutCompat to contain the 3 colours.
		LinearLayoutCompat previewFrame = new LinearLayoutCompat(getContext());
		previewFrame.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		previewFrame.setGravity(Gravity.CENTER_VERTICAL);

		// Create the parameters for the inividual colour cells.
		LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// One params object is shared by all three cells, with an 8 dp right margin and a 4 dp
		// left margin truncated to pixels.
		params.rightMargin = (int) (density * 8);
		params.leftMargin = (int) (density * 4);

		// Force the text colour to follow the theme.
		TypedArray t = getContext().obtainStyledAttributes(new int[]{
				android.R.attr.textColorPrimary
		});
		// Integer.MIN_VALUE is returned if the theme defines no textColorPrimary.
		int mTextColor = t.getColor(0, Integer.MIN_VALUE);
		t.recycle();

		// Initialise the HTC style category colour panel.
		AppCompatTextView categoryTheme = new AppCompatTextView(getContext());
		categoryTheme.setLayoutParams(params);
		categoryTheme.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getContext().getResources(), createPreviewBitmap(categoryColour)), null, null);
		categoryTheme.setText(R.string.torvevan_settings_theming_htc_themes_category);
		categoryTheme.setTextColor(mTextColor);
		categoryTheme.setGravity(Gravity.CENTER);
		categoryTheme.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		previewFrame.addView(categoryTheme);

		// Initialise the HTC style multiply colour panel.
		AppCompatTextView multiplyTheme = new AppCompatTextView(getContext());
		multiplyTheme.setLayoutParams(params);
		multiplyTheme.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getContext().getResources(), createPreviewBitmap(multiplyColour)), null, null);
		multiplyTheme.setText(R.string.torvevan_settings_theming_htc_themes_multiply);
		multiplyTheme.setTextColor(mTextColor);
		multiplyTheme.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		multiplyTheme.setGravity(Gravity.CENTER);
		previewFrame.addView(multiplyTheme);

		// Initialise the HTC style standard colour panel.
		AppCompatTextView standardTheme = new AppCompatTextView(getContext());
		standardTheme.setLayoutParams(params);
		standardTheme.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getContext().getResources(), createPreviewBitmap(standardColour)), null, null);
		standardTheme.setText(R.string.torvevan_settings_theming_htc_themes_standard);
		standardTheme.setTextColor(mTextColor);
		standardTheme.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		standardTheme.setGravity(Gravity.CENTER);
		previewFrame.addView(standardTheme);

		// Add the LinearLayoutCompat to the root of the preference.
		widgetFrame.addView(previewFrame);
		// Let the widget frame shrink to its content.
		widgetFrame.setMinimumWidth(0);
	}

	/**
	 * Nothing is redrawn here; the new colours show only after the next bind.
	 */
	public void setColours(int catColour, int mulColour, int stdColour) {
		categoryColour = catColour;
		multiplyColour = mulColour;
		standardColour = stdColour;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		populateThemes(view);
		// RippleDrawable exists only from Lollipop, so earlier versions keep the default
		// background. A dark background gets the white tint and a light one the black tint, and
		// the background colour itself becomes the ripple's content layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			TypedArray t = getContext().obtainStyledAttributes(new int[]{
					android.R.attr.colorBackground
			});
			int mBackgroundColor = t.getColor(0, Integer.MIN_VALUE);
			t.recycle();
			int rippleColor = AppUtils.isDarkColor(mBackgroundColor) ? AppUtils.whiteTint : AppUtils.blackTint;
			view.setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), null, new ColorDrawable(mBackgroundColor)));
		}
	}

	@Override
	public boolean onPreferenceClick(Preference paramPreference) {
		return true;
	}
}
