package com.org.wohome.view.swipemenulistview;

/**
 * Fills the swipe menu of a list row. SwipeMenuListView calls it once for every row view it
 * builds.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
