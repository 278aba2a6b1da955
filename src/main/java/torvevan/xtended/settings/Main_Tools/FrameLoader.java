package torvevan.xtended.settings.Main_Tools;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

/**
 * Decodes the remaining frames of a GIF and adds them to the drawable.
 */
class FrameLoader implements Runnable {

	final GifAnimationDrawable owner;

	FrameLoader(GifAnimationDrawable owner) {
		this.owner = owner;

	}

	@Override
	public void run() {

		// close() decodes every remaining frame first, so n covers the whole file.
		owner.decoder.close();
		int n = owner.decoder.getFrameCount();

		// the first frame was already added
		for (int i = 1; i < n; i++) {
			owner.frameBitmap = owner.decoder.getFrame(i);
			int t = owner.decoder.getDelay(i);
			Log.v("GifAnimationDrawable", "===>Frame " + i + ": " + t + "]");
			owner.addFrame(new BitmapDrawable(Resources.getSystem(),owner.frameBitmap), t);

		}

		// Set after all frames are added. The decoder is then dropped, and owner.decoder reads
		// null.
		owner.decoded = true;
		owner.decoder = null;
	}
}
