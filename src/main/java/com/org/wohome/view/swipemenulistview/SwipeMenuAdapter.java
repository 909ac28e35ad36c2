package com.org.wohome.view.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the caller's adapter so that each of its row views sits in a SwipeMenuLayout with the
 * menu that the list's SwipeMenuCreator builds for it. Everything else goes to the wrapped adapter.
 */
class SwipeMenuAdapter implements WrapperListAdapter {

	private final ListAdapter mAdapter;
	private final SwipeMenuListView mListView;

	SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
		mAdapter = adapter;
		mListView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeMenuLayout layout = null;
		if (convertView instanceof SwipeMenuLayout) {
			layout = (SwipeMenuLayout) convertView;
			layout.closeMenu(false);
			View contentView = mAdapter.getView(position, layout.getContentView(), parent);
			if (contentView != layout.getContentView()) {
				layout = newLayout(position, contentView);
			}
		} else {
			layout = newLayout(position, mAdapter.getView(position, null, parent));
		}
		layout.setPosition(position);
		return layout;
	}

	private SwipeMenuLayout newLayout(int position, View contentView) {
		SwipeMenu menu = new SwipeMenu(mListView.getContext());
		menu.setViewType(mAdapter.getItemViewType(position));
		if (mListView.getMenuCreator() != null) {
			mListView.getMenuCreator().create(menu);
		}
		return new SwipeMenuLayout(contentView, menu, mListView);
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return mAdapter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mAdapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mAdapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mAdapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return mAdapter.isEmpty();
	}
}
