/*
 * Stand-in for the grid of the org.askerov.dynamicgrid library (not served by the registry),
 * written here from the app's callers only: a GridView whose cells are dragged to a new place
 * after a long press. The dragged cell follows the finger as a snapshot; passing over another
 * cell moves the item there through BaseDynamicGridAdapter.reorderItems.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {

    /** Told when a drag starts, at each move of the finger, and when the cell is dropped. */
    public interface OnDropListener {
        void onActionDrop();

        void onDragStarted();

        void onDragMove(MotionEvent event);
    }

    /** Set when a drag starts; the drop listener clears it when it has handled the drop. */
    public boolean editMode;
    /** True while a cell follows the finger. */
    public boolean cellIsMobile;

    private OnDropListener dropListener;
    private OnItemLongClickListener userLongClickListener;
    private Object mobileItem;
    private int mobilePosition = INVALID_POSITION;
    private BitmapDrawable hoverCell;
    private final Rect hoverBounds = new Rect();
    private int hoverStartLeft;
    private int hoverStartTop;
    private int downX;
    private int downY;

    public DynamicGridView(Context context) {
        super(context);
        init(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /** Runs once from each constructor; subclasses set themselves up here after calling super. */
    public void init(Context context) {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (userLongClickListener != null) {
                    userLongClickListener.onItemLongClick(parent, view, position, id);
                }
                // In this stub a long press always starts the drag once any listener set through
                // setOnItemLongClickListener has run, unlike the library, where the drag starts
                // only when the app calls startEditMode.
                startDrag(view, position);
                return true;
            }
        });
    }

    /** The grid keeps its own long-press handling, which starts the drag after this listener ran. */
    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        userLongClickListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    private BaseDynamicGridAdapter dynamicAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof BaseDynamicGridAdapter ? (BaseDynamicGridAdapter) adapter : null;
    }

    private void startDrag(View view, int position) {
        BaseDynamicGridAdapter adapter = dynamicAdapter();
        if (adapter == null || view == null || !adapter.canReorder(position)) {
            return;
        }
        editMode = true;
        cellIsMobile = true;
        mobilePosition = position;
        mobileItem = adapter.getItem(position);
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            hoverCell = new BitmapDrawable(getResources(), bitmap);
            hoverCell.setAlpha(200);
        }
        hoverStartLeft = view.getLeft();
        hoverStartTop = view.getTop();
        hoverBounds.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.setVisibility(INVISIBLE);
        if (dropListener != null) {
            dropListener.onDragStarted();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (cellIsMobile) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    hoverBounds.offsetTo(hoverStartLeft + x - downX, hoverStartTop + y - downY);
                    if (dropListener != null) {
                        dropListener.onDragMove(event);
                    }
                    // The grid never scrolls while a cell is dragged in this stub, even when the
                    // finger nears its top or bottom edge, unlike the library's grid, which
                    // scrolls there.
                    moveMobileCellTo(pointToPosition(x, y));
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (cellIsMobile) {
                    endDrag();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void moveMobileCellTo(int target) {
        BaseDynamicGridAdapter adapter = dynamicAdapter();
        if (adapter != null && target != INVALID_POSITION && target != mobilePosition && adapter.canReorder(target)) {
            adapter.reorderItems(mobilePosition, target);
            mobilePosition = target;
        }
    }

    private void endDrag() {
        cellIsMobile = false;
        hoverCell = null;
        mobileItem = null;
        mobilePosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        invalidate();
        if (dropListener != null) {
            dropListener.onActionDrop();
        } else {
            editMode = false;
        }
    }

    /** After every layout the view now showing the dragged item stays hidden under the snapshot. */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (cellIsMobile) {
            int first = getFirstVisiblePosition();
            for (int i = 0; i < getChildCount(); i++) {
                boolean mobile = getItemAtPosition(first + i) == mobileItem;
                getChildAt(i).setVisibility(mobile ? INVISIBLE : VISIBLE);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverCell != null) {
            hoverCell.setBounds(hoverBounds);
            hoverCell.draw(canvas);
        }
    }
}
