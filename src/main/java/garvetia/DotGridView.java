/*
 * Renders the drawable found for drawableName as a coarse grid of coloured rectangles. init reads
 * the dot sizes and colour only for the first instance, since they are static. It then sizes the
 * grid from two host dimens, fills every cell with the dot colour, and loads the pattern.
 * loadPattern shrinks the drawable to 18×18, darkens it with a gamma curve and keeps its pixels.
 * fillDots then copies them into the grid, and onDraw paints each cell as one dotWidth by
 * dotHeight rectangle.
 */
package garvetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

public class DotGridView extends RelativeLayout
{
	private static Paint paint = new Paint();
	private static boolean initialized;
	private static int dotWidth, dotHeight;
	private int columns, rows;
	private int dots[][];
	private static int dotColor;
	private static boolean inverted;
	private String drawableName;
	private int pixels[][];

	private Bitmap applyGamma(Bitmap toChange)
	{
		// An exponent of 5/3 darkens midtones: 128 maps to 255×(128/255)^(5/3)+0.5 ≈ 81.4, stored
		// as 81, while 0 and 255 stay fixed.
		double Gamma = 1.6666666666666667;

		Bitmap result = Bitmap.createBitmap(toChange.getWidth(), toChange.getHeight(), toChange.getConfig());

		int w = toChange.getWidth();
		int h = toChange.getHeight();

		// The three channel tables hold the same values: one precomputed output for each input
		// byte.
		int [] redGamma = new int[256];
		int [] greenGamma = new int[256];
		int [] blueGamma = new int[256];

		for (int i = 0; i < 256; i++)
		{
			redGamma[i] = (int) Math.min(255, (int) ((255.0 * Math.pow(i / 255.0, Gamma)) + 0.5));
			greenGamma[i] = (int) Math.min(255, (int) ((255.0 * Math.pow(i / 255.0, Gamma)) + 0.5));
			blueGamma[i] = (int) Math.min(255, (int) ((255.0 * Math.pow(i / 255.0, Gamma)) + 0.5));
		}

		for (int x = 0; x < w; x++)
		{
			for (int y = 0; y < h; y++)
			{
				int pixel = toChange.getPixel(x, y);
				// Alpha is copied unchanged.
				result.setPixel(x, y, Color.argb(Color.alpha(pixel), redGamma[Color.red(pixel)], greenGamma[Color.green(pixel)], blueGamma[Color.blue(pixel)]));
			}
		}

		return result;
	}

	private Bitmap toBitmap(Drawable drawable)
	{
		if(drawable instanceof BitmapDrawable)
		{
			return ((BitmapDrawable)drawable).getBitmap();
		}
		// Drawables that are not bitmaps are rendered into a new ARGB bitmap at their intrinsic
		// size.
		Bitmap bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bm;
	}


	private void fillDots()
	{
		loadPattern(drawableName);

		for (int y = 0; y < pixels.length; y++)
		{
			// Needs dots with at least 27 rows and 23 columns, because the 18 pattern rows land in
			// grid rows 9 to 26 and columns 5 to 22.
			System.arraycopy(pixels[y], 0, dots[y + 9], 5, pixels[y].length);
		}
	}

	/**
	 * Returns without change unless both sizes are exact multiples of the dot size, which leaves
	 * dots null on a new view. Note that the width argument becomes the layout height.
	 */
	private void setGridSize(int longestSide, int width)
	{
		// Test values
		if (width % dotHeight != 0 || longestSide % dotWidth != 0) return;

		// Get values
		columns = longestSide / dotWidth;
		// For example, a size of 216 by 162 px with 6 px dots gives 36 columns and 27 rows.
		rows = width / dotHeight;

		// Allocate memory
		dots = new int[rows][columns];

		// Set params
		setLayoutParams(new LayoutParams(longestSide, width));
	}

	/**
	 * Static dot sizes and colour are set only by the first instance; every instance then clears,
	 * sizes and fills its own grid.
	 */
	private void init(LoadPackageParam resparam)
	{
		// Do only once.
		if (!initialized)
		{
			initialized = true;

			// Get values
			dotWidth = getContext().getResources().getDimensionPixelSize(getContext().getResources().getIdentifier("dot_pixel_width", "dimen", resparam.packageName));
			dotHeight = getContext().getResources().getDimensionPixelSize(getContext().getResources().getIdentifier("dot_pixel_height", "dimen", resparam.packageName));

			// Paint
			if (paint != null) paint.setAntiAlias(true);

			// Dot colour
			dotColor = 0xFF000000;
			// Dots are opaque black, or fully transparent when the instance that ran this block
			// was inverted.
			if(inverted) dotColor = 0x00000000;
		}

		// Set transparent background
		setBackgroundColor(Color.TRANSPARENT);

		// Grid size: longestSide x width
		setGridSize(getContext().getResources().getDimensionPixelSize(getContext().getResources().getIdentifier("inner_frame_width", "dimen", resparam.packageName)), getContext().getResources().getDimensionPixelSize(getContext().getResources().getIdentifier("inner_frame_bottom_layout_height", "dimen", resparam.packageName)));

		// Clear dot grid
		clearDots();

		// Fill dot grid
		fillDots();
	}
	private void loadPattern( String drawableName)
	{
		Drawable dr = torvevan.xtended.settings.Main_Tools.AppUtils.getAppIcon(getContext(), drawableName);

		// Reduce pixel count.
		Bitmap scaled =  applyGamma(Bitmap.createScaledBitmap(toBitmap(dr), 18, 18, false));
		// Set PNG pixel values.
		int w = scaled.getWidth();
		int h = scaled.getHeight();

		
		int pix[][] = new int[w][h];

		int[] pixels = new int[w * h];
		scaled.getPixels(pixels, 0, w, 0, 0, w, h);
		int pnt = 0;
		// The bitmap is square and getPixels fills it row by row, so pnt equals x×18+y; pix[x]
		// therefore holds image row x, and pix[x][y] is its column y.
		for (int x = 0; x < w; x++)
		{
			for (int y = 0; y < h; y++, pnt++)
			{
				int p = pixels[pnt];
				pix[x][y] = p;
			}
		}
		this.pixels = pix;
	}
	public DotGridView(Context context,String  drawableName,  boolean inverted, LoadPackageParam loadPackageParam)
	{
		super(context);
		this.drawableName = drawableName;
		this.pixels = null;
		this.inverted	= inverted;
		
		// init reads drawableName and inverted, so both are assigned before this call.
		init(loadPackageParam);
	}

	private void clearDots()
	{
		// Does nothing while dots is still null.
		if (dots != null) for (int r = 0; r < rows; r++)
		{
			for (int c = 0; c < columns; c++) dots[r][c] = dotColor;
		}
	}

	private void setPaintColor(int color)
	{
		paint.setColor(color);
	}

	//===========================================================
	// Draw
	//===========================================================
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Skips drawing while the view is hidden or before a grid exists.
		if (getVisibility() != View.VISIBLE || dots == null || paint == null) return;

		// Each column step moves the rectangle one dot right, and each row resets x and moves one
		// dot down, so cell (row, col) covers x from col·dotWidth to (col+1)·dotWidth.
		int x0 = 0, y0 = 0, x1 = dotWidth, y1 = dotHeight;

		for (int row = 0; row < rows; row++)
		{
			x0 = 0;
			x1 = dotWidth;

			for (int col = 0; col < columns; col++)
			{
				setPaintColor(dots[row][col]);
				canvas.drawRect(x0, y0, x1, y1, paint);
				x0 += dotWidth;
				x1 += dotWidth;
			}

			x0 = 0;
			x1 = dotWidth;
			y0 += dotHeight;
			y1 += dotHeight;
		}
	}
}
