// Stand-in for com.mobeta.android.dslv.DragSortListView of the drag-sort list library (not served
// by the registries here; its callers import it as garvetia.DragSortListView): a ListView whose
// items can be dragged to a new place. A drag starts when its DragSortController sees a row touched
// on its drag handle; the row's image then follows the finger, the list scrolls when the finger
// nears its top or bottom edge, and on the drop the DropListener is told the item's old and new
// positions.
package garvetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

    private final Paint floatPaint = new Paint();
    private DragSortController floatViewManager;
    private DropListener dropListener;

    private Bitmap floatBitmap;
    private int floatLeft;
    private int floatTop;
    private int touchOffset;
    private int srcPos;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        floatPaint.setAlpha(192);
    }

    public void setFloatViewManager(DragSortController manager) {
        floatViewManager = manager;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    boolean isDragging() {
        return floatBitmap != null;
    }

    boolean startDrag(int position, View row, int y) {
        if (isDragging() || floatViewManager == null) {
            return false;
        }
        floatBitmap = floatViewManager.createFloatBitmap(row);
        srcPos = position;
        floatLeft = row.getLeft();
        floatTop = row.getTop();
        touchOffset = y - row.getTop();
        invalidate();
        return true;
    }

    void dragTo(int y) {
        floatTop = y - touchOffset;
        int edge = getHeight() / 6;
        int step = Math.max(1, floatBitmap.getHeight() / 4);
        if (y < edge) {
            scrollListBy(-step);
        } else if (y > getHeight() - edge) {
            scrollListBy(step);
        }
        invalidate();
    }

    void stopDrag(boolean drop) {
        int to = positionAt(floatTop + floatBitmap.getHeight() / 2);
        floatBitmap.recycle();
        floatBitmap = null;
        invalidate();
        if (drop && dropListener != null) {
            dropListener.drop(srcPos, to);
        }
    }

    /** The position of the row at y, or of the first or last row shown when y is past them. */
    private int positionAt(int y) {
        int first = getFirstVisiblePosition();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (y < getChildAt(i).getBottom() + getDividerHeight()) {
                return Math.min(first + i, getCount() - 1);
            }
        }
        return Math.min(first + count - 1, getCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Rows' own clickable views would take a touch before the list's touch listener sees it,
        // so a touch on a drag handle is offered to the controller here first.
        if (isDragging()) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && floatViewManager != null
                && floatViewManager.onTouch(this, ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatBitmap != null) {
            canvas.drawBitmap(floatBitmap, floatLeft, floatTop, floatPaint);
        }
    }
}
