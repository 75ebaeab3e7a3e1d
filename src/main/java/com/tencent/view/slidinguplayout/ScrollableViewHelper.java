/*
 * Measures, in pixels, how far a ScrollView, ListView or RecyclerView has scrolled from its top,
 * or how far it can still scroll toward its bottom. A null view, any other view type, or a list
 * with no attached children yields 0. The single method picks a branch by the view's runtime type.
 * For the two list types, it estimates rows that are off screen by multiplying a visible child's
 * height by the number of rows beyond it.
 */
package com.tencent.view.slidinguplayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class ScrollableViewHelper {

    /**
     * With isSlidingToLast true, the result is the distance already scrolled past the top; with
     * false, it is the distance left before the bottom.
     */
    public int getScrollableViewScrollPosition(
            View scrollableView, boolean isSlidingToLast)
    {
        if (scrollableView == null) {
            return 0;
        } else
        if ((scrollableView instanceof ScrollView)) {
            // Remaining-distance example: content bottom 2000, view height 800 and scrollY 300
            // give 2000 - (800 + 300) = 900.
            return
                ((isSlidingToLast) ?(
                    ((ScrollView) scrollableView).getScrollY()) :(
                    ((ScrollView) scrollableView).getChildAt(0).getBottom()
                            - (((ScrollView) scrollableView).getHeight() + ((ScrollView) scrollableView).getScrollY())));
        } else
        if ((scrollableView instanceof ListView) && ((ListView) scrollableView).getChildCount() > 0) {

            ListView listView = ((ListView) scrollableView);
            if (listView.getAdapter() == null) {
                return 0;
            }
            else {
                if (isSlidingToLast) {
                    View childAt0 = listView.getChildAt(0);
                    // Rows above are assumed to share the first child's height: position 5, height
                    // 100 and top -30 give 5 * 100 + 30 = 530.
                    return listView.getFirstVisiblePosition() *
                            childAt0.getHeight() - childAt0.getTop();
                }
                else {
                    View lastView = listView.getChildAt(listView.getChildCount() - 1);
                    int count = listView.getAdapter().getCount();
                    // Rows after the last visible one use its height: 20 items, last visible 12,
                    // height 100, bottom 850 and list height 800 give 100 * 7 + 850 - 800 = 750.
                    int delta = lastView.getHeight() *
                                    (count - listView.getLastVisiblePosition() - 1) +
                                lastView.getBottom();
                    return delta - listView.getHeight();
                }
            }
        } else
        if ((scrollableView instanceof RecyclerView) && ((RecyclerView) scrollableView).getChildCount() > 0) {

            RecyclerView recyclerView = ((RecyclerView) scrollableView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (recyclerView.getAdapter() == null) {
                return 0;
            }
            else {
                if (isSlidingToLast) {
                    View childAt0 = recyclerView.getChildAt(0);
                    // Same estimate as the ListView branch, but it uses layout positions and
                    // decorated sizes, so item decorations count toward each row.
                    return recyclerView.getChildLayoutPosition(childAt0) *
                            layoutManager.getDecoratedMeasuredHeight(childAt0)
                                    - layoutManager.getDecoratedTop(childAt0);
                }
                else {
                    View lastView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    int count = recyclerView.getAdapter().getItemCount();
                    int dy = layoutManager.getDecoratedMeasuredHeight(lastView) *
                        (count - recyclerView.getChildLayoutPosition(lastView) - 1) +
                        layoutManager.getDecoratedBottom(lastView);
                    return dy - recyclerView.getHeight();
                }
            }
        } else {
            return 0;
        }
    }

}
