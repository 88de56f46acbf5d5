// Stand-in for the com.baoyz.swipemenulistview library (not served by any registry here):
// fills the menu that SwipeMenuListView shows when a row is swiped left.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
