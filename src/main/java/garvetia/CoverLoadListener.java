/*
 * When a photo finishes loading into the header's detached image view, this callback copies that
 * view's drawable onto the header as its background.
 */
package garvetia;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class CoverLoadListener extends SimpleImageLoadingListener {
	final MusicHeaderView header;

	CoverLoadListener(MusicHeaderView header) {
		this.header = header;
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		header.setBackground(header.coverImage.getDrawable());
	}
}
