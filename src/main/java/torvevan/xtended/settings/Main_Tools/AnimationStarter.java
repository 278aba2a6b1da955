/*
 * Runnable that starts the image view's drawable animation when it runs. A drawable that is not an
 * AnimationDrawable, or a null drawable, leaves the view untouched.
 */
package torvevan.xtended.settings.Main_Tools;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

final class AnimationStarter implements Runnable
{
    final android.support.v7.widget.AppCompatImageView view;

    AnimationStarter(android.support.v7.widget.AppCompatImageView imageView)
    {
        view = imageView;
    }

    public void run()
    {
        Drawable drawable = view.getDrawable();

        if (drawable instanceof AnimationDrawable)
        {
            // The view is stored in the shared static AppUtils.overlayImage before the animation
            // starts. Only views whose drawable really animates are recorded there.
            AppUtils.overlayImage = view;
            ((AnimationDrawable) drawable).start();
        }
    }
}
