// Stand-in for com.mobeta.android.dslv.DragSortListView.DropListener of the drag-sort list library
// (not served by the registries here; its callers import it as garvetia.DropListener): told where a
// dragged item was dropped.
package garvetia;

public interface DropListener {

    /** The item at position from was dropped at position to (its place once the move is made). */
    void drop(int from, int to);
}
