/*
 * Resizes the menu list to fit the state a clicked group is about to take, and when that group is
 * expanding, posts a scroll of the panel to its bottom.
 */
package garvetia;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final StatsPanel parent;
    final ExpandableListView listView;

    GroupClickListener(StatsPanel parent, ExpandableListView listView) {
        this.parent = parent;
        this.listView = listView;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                final int groupPosition, long id) {
        this.parent.fitListHeight(parent, groupPosition);
        if (!listView.isGroupExpanded(groupPosition))
            this.parent.post(new ScrollToBottom(this));
        // Returning false lets the list carry out its own expand or collapse.
        return false;
    }
}
