package garvetia;

import android.widget.AbsListView;

/**
 * Keeps the shared floating button visible only while the list sits at its very top.
 */
class FabScrollListener implements AbsListView.OnScrollListener {
            final FabSetupRunnable3 parent;

            FabScrollListener(FabSetupRunnable3 parent) {
                this.parent = parent;
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Show the button only while the list is scrolled to the very top
                boolean topOfFirstItem = absListView.getChildCount() == 0 || absListView.getChildAt(0).getTop() == 0;
                // The first visible item must be item 0 and must have its top edge at 0; a
                // part-scrolled first row hides the button.
                if (i == 0 && topOfFirstItem) {
                    parent.fab.show();
                } else {
                    parent.fab.hide();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
        }
