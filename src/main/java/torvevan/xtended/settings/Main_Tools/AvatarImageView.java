package torvevan.xtended.settings.Main_Tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

/**
 * Image view for a person's picture, drawn clipped to the largest circle that fits the view.
 */
public class AvatarImageView extends android.support.v7.widget.AppCompatImageView {

	private final Path circle = new Path();

	public AvatarImageView(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		circle.reset();
		circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
