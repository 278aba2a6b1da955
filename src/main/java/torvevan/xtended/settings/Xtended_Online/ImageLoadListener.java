/*
 * Styles gallery image views around each image load. While a load runs, the placeholder is tinted
 * black on light themes. On success the tint is cleared, the scale type is chosen by category, and
 * a fade-in plays only for a bitmap hash code not seen before. coloredHashes records those hash
 * codes for as long as this listener lives.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import torvevan.xtended.settings.Main_Tools.AppUtils;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadListener extends SimpleImageLoadingListener {
    final ArrayList coloredHashes;
    final Xtended_Online_Images images;

    ImageLoadListener(Xtended_Online_Images images) {
        this.coloredHashes = new ArrayList();
        this.images = images;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        ImageView imageView = (ImageView) view;
        // Reads the theme's colorBackground; if the attribute is absent, Integer.MIN_VALUE is
        // passed to AppUtils.isDarkColor instead.
        final TypedArray a = images.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        final int backgroundColor = a.getColor(0, Integer.MIN_VALUE);
        a.recycle();
        boolean isDark = AppUtils.isDarkColor(backgroundColor);
        if (!isDark) {
            // SRC_ATOP paints black only over the drawable's opaque pixels, so its shape stays
            // visible against a light background.
            imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            // FIT_XY is the default for any filter not listed in the switch below.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.clearColorFilter();
            switch (images.filter) {
                case "Statusbar Logos":
                case "Operator Logos":
                case "Statusbar Themes":
                case "System Themes":
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case "Statusbar Images":
                case "Navbar Images":
                case "Navigation Bar Images":
                case "Softkey Themes":
                case "Image Backgrounds":
                case "Animated Backgrounds":
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
            }
            // Boxed Integer hash codes are compared with equals, so a later bitmap with the same
            // hash code is shown without animation.
            boolean firstDisplay = !coloredHashes.contains(loadedImage.hashCode());
            if (firstDisplay) {
                // Fades the view in over 1000 ms.
                FadeInBitmapDisplayer.animate(imageView, 1000);
                coloredHashes.add(loadedImage.hashCode());
            }
        }
    }
}
