/*
 * Tests of BaseAdapter's paging, driven through Rows, a minimal subclass whose data rows are a
 * plain string list. A RecyclerView in a blank activity has a loading row set before the adapter
 * is attached, and is then laid out again and again at 720×1280. Each layout is followed by a
 * main-looper idle, and the tests count how many times the load-more listener is called. The
 * listener grows the list, ends it with setLoadAll and a footer, or brings nothing. The tests
 * check that paging stops at the end and that a page bringing no rows is not asked for again until
 * the row count changes.
 */
package com.tencent.seenew.adapter;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.seenew.R;
import com.tencent.seenew.view.CommonLoadingMoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {

    /**
     * Supplies only the data rows. The loading row and the footer are added by BaseAdapter: three
     * rows and a footer give getItemCount 4.
     */
    static class Rows extends BaseAdapter<RecyclerView.ViewHolder> {
        final List<String> rows = new ArrayList<>();

        protected int getCount() {
            return rows.size();
        }

        protected RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Rows are 100 px tall, so even three rows (300 px) leave the end of the 1280 px list
            // on screen, and the loading row is reached after every page.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        protected void onBindView(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
        }
    }

    /** A list pages in as its end shows, one request a page, and ends with the footer. */
    @Test
    public void pagesUntilAllLoadedThenShowsFooter() {
        final Rows adapter = new Rows();
        RecyclerView list = list(adapter);
        final TextView footer = new TextView(list.getContext());
        // One-element array so the anonymous listener can increment the count.
        final int[] requests = {0};
        adapter.setOnLoadMoreListener(new BaseAdapter.OnLoadMoreListener() {
            public void onLoadMore() {
                requests[0]++;
                // Starting from "row0", the first two calls add row1 and row2. The third call,
                // with 3 rows, marks everything loaded and adds the footer, so exactly 3 requests
                // are made.
                if (adapter.getCount() < 3) {
                    adapter.rows.add("row" + adapter.getCount());
                    // reset follows every change to rows, as the test itself does after adding
                    // "row0".
                    adapter.reset();
                } else {
                    adapter.setLoadAll(true);
                    adapter.addFooterView(footer);
                }
            }
        });
        list.setAdapter(adapter);
        layout(list);
        // an empty list asks for nothing: its first page is the screen's own request
        assertEquals(0, requests[0]);

        // The list gets its first row here, as a screen's own first request would deliver it.
        adapter.rows.add("row0");
        adapter.reset();
        // Ten layouts are more than the three pages need; the extra passes prove no request
        // follows setLoadAll.
        for (int i = 0; i < 10; i++) {
            layout(list);
        }
        assertEquals(3, requests[0]);
        assertEquals(3, adapter.getCount());
        // rows and the footer; no loading row any more
        assertEquals(4, adapter.getItemCount());
        // The footer sits right after row indices 0 to 2, at position 3.
        assertEquals(footer, list.getLayoutManager().findViewByPosition(3));
    }

    /** A page that brings no rows (the end, or a failed request) is not asked for again at once. */
    @Test
    public void anEmptyPageIsNotAskedForAgainWhileTheRowsStayTheSame() {
        final Rows adapter = new Rows();
        RecyclerView list = list(adapter);
        final int[] requests = {0};
        // The listener only calls reset and adds no row, so every page it serves is empty.
        adapter.setOnLoadMoreListener(new BaseAdapter.OnLoadMoreListener() {
            public void onLoadMore() {
                requests[0]++;
                adapter.reset();
            }
        });
        list.setAdapter(adapter);
        adapter.rows.add("row0");
        adapter.reset();
        for (int i = 0; i < 10; i++) {
            layout(list);
        }
        // Ten layouts with the count stuck at 1 must give exactly one request.
        assertEquals(1, requests[0]);
        adapter.rows.add("row1");
        adapter.reset();
        layout(list);
        // The row count changed from 1 to 2, so the next layout may ask once more.
        assertEquals(2, requests[0]);
    }

    /** An empty list in a screen, with adapter's loading row set (the adapter is not set yet). */
    private static RecyclerView list(Rows adapter) {
        // A started blank activity, themed with AppTheme before the loading view is built from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The loading row is handed to the adapter before the adapter is attached to the list.
        adapter.addLoadingView(new CommonLoadingMoreView(activity));
        return list;
    }

    /**
     * Lays the list out at exactly 720×1280 px. It then idles the main looper, so work posted
     * during layout, such as a load-more call, has run before the caller counts requests.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Without this idle, posted callbacks would not have run yet and the request counts would
        // lag.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
