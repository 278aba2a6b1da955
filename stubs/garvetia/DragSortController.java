// Stand-in for com.mobeta.android.dslv.DragSortController of the drag-sort list library (not
// served by the registries here; its callers import it as garvetia.DragSortController): the list's
// touch listener that starts a drag when a row is touched on its drag handle, tracks the finger and
// ends the drag when it lifts. It also makes the floating image of the dragged row.
package garvetia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

public class DragSortController implements View.OnTouchListener {

    private final DragSortListView listView;
    private int dragHandleId;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return listView.isDragging() || startDrag((int) ev.getX(), y);
            case MotionEvent.ACTION_MOVE:
                if (listView.isDragging()) {
                    listView.dragTo(y);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listView.isDragging()) {
                    listView.stopDrag(ev.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                return false;
            default:
                return listView.isDragging();
        }
    }

    /** The image that follows the finger: the row as it is drawn now. */
    Bitmap createFloatBitmap(View row) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()),
                Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        return bitmap;
    }

    private boolean startDrag(int x, int y) {
        int position = listView.pointToPosition(x, y);
        if (position == AdapterView.INVALID_POSITION) {
            return false;
        }
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(dragHandleId);
        if (handle == null || !handle.isShown()) {
            return false;
        }
        Rect handleRect = new Rect();
        handle.getDrawingRect(handleRect);
        listView.offsetDescendantRectToMyCoords(handle, handleRect);
        return handleRect.contains(x, y) && listView.startDrag(position, row, y);
    }
}
