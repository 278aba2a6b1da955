package torvevan.xtended.settings.Main_Tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

/**
 * An animation of the frames of a GIF stream. The first frame is decoded here so the drawable can
 * show at once; FrameLoader decodes and adds the others on a background thread. A GIF whose loop
 * count is 0 repeats; any other count plays once.
 */
class GifAnimationDrawable extends AnimationDrawable {

	GifDecoder decoder;
	Bitmap frameBitmap;
	boolean decoded;

	GifAnimationDrawable(InputStream is) {
		decoder = new GifDecoder();
		decoder.read(is);
		frameBitmap = decoder.getFrame(0);
		addFrame(new BitmapDrawable(Resources.getSystem(), frameBitmap), decoder.getDelay(0));
		setOneShot(decoder.getLoopCount() != 0);
		setVisible(true, true);

		new Thread(new FrameLoader(this)).start();
	}
}
