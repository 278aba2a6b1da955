package garvetia;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the tab animations (TabAnimationMenu). The pager hands each page with its position: 0
 * is the page shown, -1 the one to its left, 1 the one to its right. Every page starts from its
 * plain state, so nothing of an animation chosen before is left on it; then onTransform moves it.
 */
public abstract class PageTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    /**
     * True: pages slide by as the pager scrolls them. False: each page is held where the shown
     * page is, and only onTransform moves it.
     */
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View view, float position) {
        final float width = view.getWidth();

        view.setRotation(0f);
        view.setRotationX(0f);
        view.setRotationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setPivotX(width * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setTranslationY(0f);
        view.setTranslationX(isPagingEnabled() ? 0f : -width * position);
        // A page a whole width away or more is hidden, since a held page would cover the shown one.
        view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);

        onTransform(view, position);
    }
}
