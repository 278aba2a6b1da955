/*
 * Pairs a decoded GIF frame bitmap with its delay in milliseconds.
 */
package torvevan.xtended.settings.Main_Tools;

import android.graphics.Bitmap;

class GifFrame {
	public Bitmap bitmap;
	public int delay;

	public GifFrame(Bitmap im, int del) {
		bitmap = im;
		delay = del;
	}
}
