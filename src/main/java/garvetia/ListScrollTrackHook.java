/*
 * Before a list reports a scroll state change, records whether a scroll is under way and which way
 * it is moving, for the animation hooks to read from ListAnimationState. The direction comes from
 * the first visible position, or from the first child's edges when that position has not changed.
 */
package garvetia;

import android.view.View;
import android.widget.AbsListView;

import de.robv.android.xposed.XC_MethodHook;

final class ListScrollTrackHook extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        ListAnimationState.animating =
                (Integer) param.args[0] != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

        if (ListAnimationState.animating) {
            int firstVisible = ((AbsListView) param.thisObject).getFirstVisiblePosition();
            if (firstVisible > ListAnimationState.lastPosition) {
                ListAnimationState.reverse = true;
            } else if (firstVisible < ListAnimationState.lastPosition) {
                ListAnimationState.reverse = false;
            } else if (firstVisible == ListAnimationState.lastPosition) {
                View firstChild = ((AbsListView) param.thisObject).getChildAt(0);
                // top plus bottom tracks where the first child sits vertically. With a stored
                // value of 200 and a child now at top -20 and bottom 180, the sum 160 is smaller,
                // so reverse becomes true.
                int scrollOffset = firstChild.getBottom() + firstChild.getTop();
                ListAnimationState.reverse = ListAnimationState.scrollState > scrollOffset;
                ListAnimationState.scrollState = scrollOffset;
            }
            // Updated only while scrolling, so the next non-idle change is compared with the last
            // position seen during a scroll.
            ListAnimationState.lastPosition = firstVisible;
        }
    }
}
