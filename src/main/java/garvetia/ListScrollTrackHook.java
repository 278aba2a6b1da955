package garvetia;

import android.view.View;
import android.widget.AbsListView;

import de.robv.android.xposed.XC_MethodHook;

final class ListScrollTrackHook extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        // Any state other than idle counts as scrolling, which enables ListAnimationHook.
        ListAnimationState.listScrolling =
                (Integer) param.args[0] != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

        if (ListAnimationState.listScrolling) {
            int firstVisible = ((AbsListView) param.thisObject).getFirstVisiblePosition();
            // A larger first visible position means the content moved toward later items.
            if (firstVisible > ListAnimationState.lastFirstVisible) {
                ListAnimationState.scrollingUp = true;
            } else if (firstVisible < ListAnimationState.lastFirstVisible) {
                ListAnimationState.scrollingUp = false;
            } else if (firstVisible == ListAnimationState.lastFirstVisible) {
                // When the first visible item is unchanged, direction comes from the sum of the
                // first child's top and bottom. This throws if the list has no children.
                View firstChild = ((AbsListView) param.thisObject).getChildAt(0);
                int scrollOffset = firstChild.getBottom() + firstChild.getTop();
                ListAnimationState.scrollingUp = ListAnimationState.lastOffset < scrollOffset;
                ListAnimationState.lastOffset = scrollOffset;
            }
            // Stored only while scrolling, so the comparison on the next call is against the last
            // scrolling sample.
            ListAnimationState.lastFirstVisible = firstVisible;
        }
    }
}
