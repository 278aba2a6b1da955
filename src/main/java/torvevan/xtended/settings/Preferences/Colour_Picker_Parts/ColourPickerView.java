package torvevan.xtended.settings.Preferences.Colour_Picker_Parts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * The area where a colour is picked. A square panel chooses saturation (left to right) and value
 * (top to bottom), a bar on its right chooses the hue (red at the top, round the colour wheel and
 * back to red at the bottom), and an optional bar below both chooses the alpha (transparent on the
 * left, opaque on the right). Every change made by touch is reported to the listener.
 */
public class ColourPickerView extends View {

	public interface OnColorChangedListener {
		public void onColorChanged(int color);
	}

	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SAT_VAL = 1;
	private static final int TOUCH_HUE = 2;
	private static final int TOUCH_ALPHA = 3;

	// Sizes in dp.
	private static final float HUE_WIDTH = 30f;
	private static final float ALPHA_HEIGHT = 20f;
	private static final float SPACING = 10f;
	private static final float TRACKER_RADIUS = 6f;
	private static final float MAX_SIDE = 256f;

	private float density = 1f;
	private float hueWidth, alphaHeight, spacing, trackerRadius, maxSide;
	// The margin kept round the panels so the trackers can be drawn past their edges.
	private float drawingOffset;

	// The colour, kept both as an int (exactly as set) and as its HSV parts.
	private int colour = 0xff000000;
	private int alpha = 0xff;
	private float hue = 0f, sat = 0f, val = 0f;

	private boolean alphaSliderVisible = false;
	private int touchTarget = TOUCH_NONE;
	private OnColorChangedListener listener;

	private final RectF satValRect = new RectF();
	private final RectF hueRect = new RectF();
	private final RectF alphaRect = new RectF();
	private final RectF trackerRect = new RectF();

	private final Paint borderPaint = new Paint();
	private final Paint satValPaint = new Paint();
	private final Paint huePaint = new Paint();
	private final Paint alphaPaint = new Paint();
	private final Paint trackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint trackerOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint checkerPaint;

	// Shaders depend on the panel rectangles (and the hue or colour), so they are rebuilt lazily.
	private Shader valueShader;
	private float satValShaderHue = -1f;
	private int alphaShaderRgb = -1;
	private boolean alphaShaderValid = false;

	public ColourPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		density = getContext().getResources().getDisplayMetrics().density;
		hueWidth = HUE_WIDTH * density;
		alphaHeight = ALPHA_HEIGHT * density;
		spacing = SPACING * density;
		trackerRadius = TRACKER_RADIUS * density;
		maxSide = MAX_SIDE * density;
		drawingOffset = trackerRadius + 2 * density;

		borderPaint.setColor(ColourPickerPanelView.BORDER_COLOUR);
		trackerPaint.setStyle(Paint.Style.STROKE);
		trackerPaint.setStrokeWidth(2 * density);
		trackerPaint.setColor(0xffffffff);
		trackerOutlinePaint.setStyle(Paint.Style.STROKE);
		trackerOutlinePaint.setStrokeWidth(4 * density);
		trackerOutlinePaint.setColor(0xff1c1c1c);
		checkerPaint = ColourPickerPanelView.createCheckerPaint(4 * density);

		// Hardware layers do not draw ComposeShaders of two gradients on every version.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * The margin between the view's edges (inside its padding) and the panels. Views that should
	 * line up with the panels use it as their own padding.
	 */
	public float getDrawingOffset() {
		return drawingOffset;
	}

	public void setOnColorChangedListener(OnColorChangedListener colorListener) {
		listener = colorListener;
	}

	public int getColor() {
		return colour;
	}

	/**
	 * Sets the colour shown. The listener is told only when callback is true.
	 */
	public void setColor(int color, boolean callback) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		colour = color;
		alpha = Color.alpha(color);
		hue = hsv[0];
		sat = hsv[1];
		val = hsv[2];
		if (callback && listener != null)
			listener.onColorChanged(colour);
		invalidate();
	}

	public boolean getAlphaSliderVisible() {
		return alphaSliderVisible;
	}

	public void setAlphaSliderVisible(boolean visible) {
		if (alphaSliderVisible == visible)
			return;
		alphaSliderVisible = visible;
		// The alpha bar needs room below the panels, so the view is measured again.
		computeRects(getWidth(), getHeight());
		requestLayout();
		invalidate();
	}

	private float extraWidth() {
		return 2 * drawingOffset + spacing + hueWidth;
	}

	private float extraHeight() {
		return 2 * drawingOffset + (alphaSliderVisible ? spacing + alphaHeight : 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		float widthAllowed = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
		float heightAllowed = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

		// The square panel takes the largest side that fits both ways, up to MAX_SIDE, so the
		// panels and fields below it in the dialog keep their room.
		float side = maxSide;
		if (widthMode != MeasureSpec.UNSPECIFIED)
			side = Math.min(side, widthAllowed - extraWidth());
		if (heightMode != MeasureSpec.UNSPECIFIED)
			side = Math.min(side, heightAllowed - extraHeight());
		side = Math.max(side, 0);

		int width = (widthMode == MeasureSpec.EXACTLY) ? MeasureSpec.getSize(widthMeasureSpec)
				: Math.round(side + extraWidth()) + horizontalPadding;
		int height = (heightMode == MeasureSpec.EXACTLY) ? MeasureSpec.getSize(heightMeasureSpec)
				: Math.round(side + extraHeight()) + verticalPadding;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		computeRects(w, h);
	}

	private void computeRects(int w, int h) {
		float left = getPaddingLeft() + drawingOffset;
		float top = getPaddingTop() + drawingOffset;
		float side = Math.min(w - getPaddingLeft() - getPaddingRight() - extraWidth(),
				h - getPaddingTop() - getPaddingBottom() - extraHeight());
		side = Math.max(side, 0);
		satValRect.set(left, top, left + side, top + side);
		hueRect.set(satValRect.right + spacing, top, satValRect.right + spacing + hueWidth, top + side);
		alphaRect.set(left, satValRect.bottom + spacing, hueRect.right, satValRect.bottom + spacing + alphaHeight);

		// The gradients are tied to the old rectangles.
		valueShader = null;
		satValShaderHue = -1f;
		huePaint.setShader(null);
		alphaShaderValid = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (satValRect.width() <= 0 || satValRect.height() <= 0)
			return;
		drawSatValPanel(canvas);
		drawHuePanel(canvas);
		if (alphaSliderVisible)
			drawAlphaPanel(canvas);
	}

	private void drawBorder(Canvas canvas, RectF rect) {
		float border = Math.max(1f, density);
		canvas.drawRect(rect.left - border, rect.top - border, rect.right + border, rect.bottom + border, borderPaint);
	}

	private void drawSatValPanel(Canvas canvas) {
		drawBorder(canvas, satValRect);
		if (valueShader == null) {
			valueShader = new LinearGradient(satValRect.left, satValRect.top, satValRect.left, satValRect.bottom,
					0xffffffff, 0xff000000, Shader.TileMode.CLAMP);
		}
		if (satValShaderHue != hue) {
			// White to the pure hue across, multiplied by white to black downwards.
			int pureHue = Color.HSVToColor(new float[] {hue, 1f, 1f});
			Shader saturationShader = new LinearGradient(satValRect.left, satValRect.top, satValRect.right, satValRect.top,
					0xffffffff, pureHue, Shader.TileMode.CLAMP);
			satValPaint.setShader(new ComposeShader(valueShader, saturationShader, PorterDuff.Mode.MULTIPLY));
			satValShaderHue = hue;
		}
		canvas.drawRect(satValRect, satValPaint);

		float x = satValRect.left + sat * satValRect.width();
		float y = satValRect.top + (1f - val) * satValRect.height();
		canvas.drawCircle(x, y, trackerRadius, trackerOutlinePaint);
		canvas.drawCircle(x, y, trackerRadius, trackerPaint);
	}

	private void drawHuePanel(Canvas canvas) {
		drawBorder(canvas, hueRect);
		if (huePaint.getShader() == null) {
			int[] hues = new int[7];
			for (int i = 0; i < hues.length; i++)
				hues[i] = Color.HSVToColor(new float[] {i * 60f % 360f, 1f, 1f});
			huePaint.setShader(new LinearGradient(hueRect.left, hueRect.top, hueRect.left, hueRect.bottom,
					hues, null, Shader.TileMode.CLAMP));
		}
		canvas.drawRect(hueRect, huePaint);

		float y = hueRect.top + hue / 360f * hueRect.height();
		float half = 2 * density;
		trackerRect.set(hueRect.left - half, y - half, hueRect.right + half, y + half);
		canvas.drawRoundRect(trackerRect, half, half, trackerOutlinePaint);
		canvas.drawRoundRect(trackerRect, half, half, trackerPaint);
	}

	private void drawAlphaPanel(Canvas canvas) {
		drawBorder(canvas, alphaRect);
		canvas.drawRect(alphaRect, checkerPaint);
		int rgb = colour & 0x00ffffff;
		if (!alphaShaderValid || alphaShaderRgb != rgb) {
			alphaPaint.setShader(new LinearGradient(alphaRect.left, alphaRect.top, alphaRect.right, alphaRect.top,
					rgb, 0xff000000 | rgb, Shader.TileMode.CLAMP));
			alphaShaderRgb = rgb;
			alphaShaderValid = true;
		}
		canvas.drawRect(alphaRect, alphaPaint);

		float x = alphaRect.left + alpha / 255f * alphaRect.width();
		float half = 2 * density;
		trackerRect.set(x - half, alphaRect.top - half, x + half, alphaRect.bottom + half);
		canvas.drawRoundRect(trackerRect, half, half, trackerOutlinePaint);
		canvas.drawRoundRect(trackerRect, half, half, trackerPaint);
	}

	/**
	 * Which panel a touch at (x, y) starts on. Each panel's touch area reaches drawingOffset past
	 * its edges, so a tracker at an edge is easy to grab.
	 */
	private int findTouchTarget(float x, float y) {
		if (contains(satValRect, x, y))
			return TOUCH_SAT_VAL;
		if (contains(hueRect, x, y))
			return TOUCH_HUE;
		if (alphaSliderVisible && contains(alphaRect, x, y))
			return TOUCH_ALPHA;
		return TOUCH_NONE;
	}

	private boolean contains(RectF rect, float x, float y) {
		return x >= rect.left - drawingOffset && x <= rect.right + drawingOffset
				&& y >= rect.top - drawingOffset && y <= rect.bottom + drawingOffset;
	}

	private static float clamp(float fraction) {
		return Math.max(0f, Math.min(1f, fraction));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || satValRect.width() <= 0)
			return false;
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchTarget = findTouchTarget(x, y);
				if (touchTarget == TOUCH_NONE)
					return false;
				// A drag that starts on a panel stays with the picker, even if it turns sideways.
				ViewParent parent = getParent();
				if (parent != null)
					parent.requestDisallowInterceptTouchEvent(true);
				moveTracker(x, y);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (touchTarget == TOUCH_NONE)
					return false;
				moveTracker(x, y);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean handled = touchTarget != TOUCH_NONE;
				if (handled && event.getActionMasked() == MotionEvent.ACTION_UP)
					moveTracker(x, y);
				touchTarget = TOUCH_NONE;
				return handled;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Moves the tracker of the panel being touched to (x, y), clamped to the panel, and reports
	 * the new colour if it changed.
	 */
	private void moveTracker(float x, float y) {
		switch (touchTarget) {
			case TOUCH_SAT_VAL:
				sat = clamp((x - satValRect.left) / satValRect.width());
				val = 1f - clamp((y - satValRect.top) / satValRect.height());
				break;
			case TOUCH_HUE:
				hue = clamp((y - hueRect.top) / hueRect.height()) * 360f;
				break;
			case TOUCH_ALPHA:
				alpha = Math.round(clamp((x - alphaRect.left) / alphaRect.width()) * 255f);
				break;
			default:
				return;
		}
		int newColour = Color.HSVToColor(alpha, new float[] {hue, sat, val});
		invalidate();
		if (newColour != colour) {
			colour = newColour;
			if (listener != null)
				listener.onColorChanged(colour);
		}
	}
}
