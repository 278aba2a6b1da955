package torvevan.xtended.settings.Preferences.Colour_Picker_Parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one colour inside a thin grey border. A colour that is not fully opaque is drawn over a
 * grey and white checkerboard, so its transparency can be seen.
 */
public class ColourPickerPanelView extends View {

	static final int BORDER_COLOUR = 0xff6e6e6e;

	private int colour = 0xff000000;
	private float density = 1f;
	private final Paint borderPaint = new Paint();
	private final Paint colourPaint = new Paint();
	private Paint checkerPaint;
	private final RectF colourRect = new RectF();

	public ColourPickerPanelView(Context context) {
		super(context);
		init();
	}

	public ColourPickerPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		density = getContext().getResources().getDisplayMetrics().density;
		borderPaint.setColor(BORDER_COLOUR);
		checkerPaint = createCheckerPaint(4 * density);
	}

	/**
	 * A paint that fills with a grey and white checkerboard of squares of the given side, drawn
	 * behind translucent colours.
	 */
	static Paint createCheckerPaint(float cellSize) {
		int cell = Math.max(1, Math.round(cellSize));
		Bitmap bitmap = Bitmap.createBitmap(cell * 2, cell * 2, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < cell * 2; x++) {
			for (int y = 0; y < cell * 2; y++) {
				// Top left and bottom right quarters are grey, the other two white.
				boolean grey = (x < cell) == (y < cell);
				bitmap.setPixel(x, y, grey ? 0xffcbcbcb : 0xffffffff);
			}
		}
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		return paint;
	}

	public void setColor(int color) {
		colour = color;
		invalidate();
	}

	public int getColor() {
		return colour;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// A disabled panel (for instance in a disabled preference row) is drawn faded.
		setAlpha(enabled ? 1f : 0.4f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		if (right <= left || bottom <= top)
			return;

		// The border is one dp wide: the whole area is filled grey and the colour drawn inside.
		float border = Math.max(1f, density);
		canvas.drawRect(left, top, right, bottom, borderPaint);
		colourRect.set(left + border, top + border, right - border, bottom - border);
		if (colourRect.width() <= 0 || colourRect.height() <= 0)
			return;
		if (Color.alpha(colour) < 0xff)
			canvas.drawRect(colourRect, checkerPaint);
		colourPaint.setColor(colour);
		canvas.drawRect(colourRect, colourPaint);
	}
}
