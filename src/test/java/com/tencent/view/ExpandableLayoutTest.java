/*
 * Stacks an ExpandableLayout over an ExpandableHeader in a FrameLayout and feeds it nested-scroll
 * calls by hand. It checks how much of each upward scroll the layout takes by lowering its top
 * margin. It also checks that a downward pull brings the margin back to the header's bottom, and
 * that a taller header moves an expanded layout with it.
 */
package com.tencent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The work detail page: the comment list slides over the picture header before it scrolls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpandableLayoutTest {

    @Test
    public void listSlidesUpToTheToolbarThenBackDownToTheHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ExpandableHeader header = new ExpandableHeader(activity);
        // The header is 300 px tall, which sets the layout's starting top margin.
        root.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 300));
        ExpandableLayout layout = new ExpandableLayout(activity);
        root.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final List<Integer> margins = new ArrayList<>();
        layout.setOnLayoutScrollListener(new ExpandableLayout.OnLayoutScrollListener() {
            @Override
            public void onScroll(int topMargin) {
                margins.add(topMargin);
            }
        });
        layout.setUpWithHeader(header);
        layout.setMinMargin(100);
        assertEquals(300, layout.getTopMargin());

        int[] consumed = new int[2];
        // 300 - 150 = 150 is still above the minimum of 100, so all 150 px are taken.
        layout.onNestedPreScroll(layout, 0, 150, consumed);
        assertEquals(150, consumed[1]);
        assertFalse(layout.isCollapsed());
        consumed = new int[2];
        // Only 150 - 100 = 50 px remain before the minimum margin, so 50 of the 100 are taken and
        // the layout collapses at margin 100.
        layout.onNestedPreScroll(layout, 0, 100, consumed);
        assertEquals("only what is left above the toolbar is taken", 50, consumed[1]);
        assertTrue(layout.isCollapsed());
        consumed = new int[2];
        // Because this call takes nothing and moves nothing, it adds no entry to margins.
        layout.onNestedPreScroll(layout, 0, 40, consumed);
        assertEquals("collapsed: the list scrolls itself", 0, consumed[1]);

        // The unconsumed -500 would push the margin to 600, but it is clamped at the header's 300.
        layout.onNestedScroll(layout, 0, 0, 0, -500);
        assertEquals("pulled down at the list top, it stops at the header's bottom", 300, layout.getTopMargin());
        header.setHeight(420);
        assertEquals("an expanded list follows the header height", 420, layout.getTopMargin());
        // One entry per margin change: the starting 300, then 150, 100, back to 300, and 420 after
        // the header grows.
        assertEquals(java.util.Arrays.asList(300, 150, 100, 300, 420), margins);
    }
}
