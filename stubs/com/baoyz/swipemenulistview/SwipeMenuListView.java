// Stand-in for the com.baoyz.swipemenulistview library (not served by any registry here):
// a ListView that wraps its adapter so each row is a horizontal LinearLayout holding the app's
// row view plus a menu built by the SwipeMenuCreator (hidden). A left swipe on a row shows its
// menu, a right swipe hides it; a tap on a menu item calls onMenuItemClick(position, menu, index)
// and hides the menu again unless the listener returns true.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private ListAdapter mAdapter;
	private int mOpenPosition = -1;// 显示菜单的行, -1 没有
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private int mDownPosition;
	private boolean mSwiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		mOpenPosition = -1;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY) - getHeaderViewsCount();
			mSwiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				// 横向滑动: 取消列表自己的点击和滚动
				mSwiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mSwiping) {
				boolean left = ev.getX() < mDownX;
				boolean isRow = mAdapter != null && mDownPosition >= 0 && mDownPosition < mAdapter.getCount();
				// Only the swipe's direction at release decides whether the row opens or closes.
				// The library also waits for a fling or a drag past half the menu width before
				// opening, and otherwise springs the menu shut.
				setOpenPosition(left && isRow ? mDownPosition : -1);
			}
			break;
		}
		return mSwiping || super.dispatchTouchEvent(ev);
	}

	private void setOpenPosition(int position) {
		mOpenPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Row) {
				((Row) getChildAt(i)).showMenu();
			}
		}
	}

	private class Row extends LinearLayout {
		int position;
		final SwipeMenu menu = new SwipeMenu();
		final LinearLayout menuView;

		Row(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			if (mMenuCreator != null) {
				mMenuCreator.create(menu);
			}
			menuView = new LinearLayout(context);
			menuView.setOrientation(HORIZONTAL);
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setBackground(item.background);
				tv.setText(item.title);
				if (item.hasTitleColor) {
					tv.setTextColor(item.titleColor);
				}
				if (item.titleSize > 0) {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				}
				tv.setLayoutParams(new LinearLayout.LayoutParams(item.width,
						item.high > 0 ? item.high : LinearLayout.LayoutParams.MATCH_PARENT));
				final int index = i;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean keepOpen = mOnMenuItemClickListener != null
								&& mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						if (!keepOpen) {
							setOpenPosition(-1);
						}
					}
				});
				menuView.addView(tv);
			}
			addView(menuView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		void setContent(View content) {
			if (getChildCount() == 2 && getChildAt(0) == content) {
				return;
			}
			if (getChildCount() == 2) {
				removeViewAt(0);
			}
			if (content.getParent() != null) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			addView(content, 0, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}

		void showMenu() {
			// Opening or closing only flips the menu between VISIBLE and GONE. There is no slide
			// animation and the menu does not follow the finger, unlike the library, which scrolls
			// the menu into or out of view.
			menuView.setVisibility(position == mOpenPosition ? VISIBLE : GONE);
		}
	}

	// 包装 app 的 adapter: 每行 = app 的行 + 菜单
	private class MenuAdapter implements ListAdapter {

		private final ListAdapter inner;

		MenuAdapter(ListAdapter inner) {
			this.inner = inner;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
			View content = inner.getView(position,
					row.getChildCount() == 2 ? row.getChildAt(0) : null, parent);
			row.setContent(content);
			row.position = position;
			row.showMenu();
			return row;
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return inner.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}
	}
}
