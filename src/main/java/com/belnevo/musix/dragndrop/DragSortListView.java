package com.belnevo.musix.dragndrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows can be moved and removed. A long press picks a row up and the release drops it
 * on the row under the finger; a horizontal swipe over more than half the width removes the row.
 */
public class DragSortListView extends ListView implements AdapterView.OnItemLongClickListener {

	/** Told where a picked-up row was dropped. */
	public interface DropListener {
		void drop(int from, int to);
	}

	/** Told which row was swiped away. */
	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private int dragFrom = INVALID_POSITION;
	private int downPosition = INVALID_POSITION;
	private float downX;
	private float downY;

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	/** The list itself; the pull-to-sort wrapper's accessor. */
	public DragSortListView getRefreshableView() {
		return this;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		dragFrom = position;
		view.setAlpha(0.5f);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled())
			return super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
		}
		if (dragFrom != INVALID_POSITION) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				int from = dragFrom;
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				dragFrom = INVALID_POSITION;
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).setAlpha(1f);
				}
				if (to == INVALID_POSITION) {
					to = ev.getY() < 0 ? 0 : getCount() - 1;
				}
				if (action == MotionEvent.ACTION_UP && to != from && dropListener != null) {
					dropListener.drop(from, to);
				}
			}
			return true;
		}
		if (action == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION && removeListener != null) {
			float dx = Math.abs(ev.getX() - downX);
			if (dx > getWidth() / 2 && Math.abs(ev.getY() - downY) < dx / 2) {
				int which = downPosition;
				downPosition = INVALID_POSITION;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				removeListener.remove(which);
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}
}
