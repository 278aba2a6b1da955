package torvevan.xtended.settings.Preferences;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A row that shows only an image: its icon (setIcon). A banner (framed false) spans the whole
 * width of the list, its height following the image's proportions; a framed image (a preview in
 * a list) keeps the row's padding and is centred, shrunk only if it is wider than the row. The
 * row stays clickable like any preference.
 */
public class Xtended_Image_Preference extends Preference {

	private final boolean framed;

	public Xtended_Image_Preference(Context context, boolean framed) {
		super(context);
		this.framed = framed;
		setPersistent(false);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		FrameLayout layout = new FrameLayout(getContext());
		ImageView image = new ImageView(getContext());
		image.setId(android.R.id.icon);
		// The height follows the width the image is given.
		image.setAdjustViewBounds(true);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(image);
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		ImageView image = (ImageView) view.findViewById(android.R.id.icon);
		if (image == null)
			return;
		// Set on every bind: a recycled row may have been built for an image of the other kind.
		if (framed) {
			float density = getContext().getResources().getDisplayMetrics().density;
			view.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
			image.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		} else {
			view.setPadding(0, 0, 0, 0);
			image.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		Drawable icon = getIcon();
		image.setImageDrawable(icon);
		image.setVisibility(icon != null ? View.VISIBLE : View.GONE);
	}
}
