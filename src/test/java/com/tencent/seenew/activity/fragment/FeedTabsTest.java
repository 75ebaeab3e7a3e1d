/*
 * Drives the main screen's home feed and news tabs under Robolectric. Backend news and banners
 * come from the seenew.backend.news and seenew.backend.banners system properties, and users and
 * works come from the loginAs and publish helpers. The private helpers scroll through a tab's
 * RecyclerView position by position to find a card or read row texts, and tap searches the latest
 * dialog's view tree for a button by its label. Most tests sign in, act on a card or pull to
 * refresh, then open a fresh main screen to check that the change was kept.
 */
package com.tencent.seenew.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.seenew.R;
import com.tencent.seenew.activity.BrowserActivity;
import com.tencent.seenew.activity.MainActivity;
import com.tencent.seenew.adapter.BaseAdapter;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import static com.tencent.seenew.AppTestSupport.showTab;
import static com.tencent.seenew.AppTestSupport.mainScreen;
import static com.tencent.seenew.AppTestSupport.toast;
import static com.tencent.seenew.AppTestSupport.loginAs;
import static com.tencent.seenew.AppTestSupport.publish;
import static com.tencent.seenew.AppTestSupport.run;
import static com.tencent.seenew.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's home feed and news tabs, signed in through the app's own login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedTabsTest {

    /**
     * Runs after every test, because system properties are JVM-wide and a news or banner list set
     * by one test would otherwise reach the next.
     */
    @After
    public void clearSettings() {
        System.clearProperty("seenew.backend.news");
        System.clearProperty("seenew.backend.banners");
    }

    /** A new main screen, once its home feed has its network page (after any cached one). */
    private static MainActivity main() {
        return mainScreen(null).get();
    }

    /**
     * Opens a new main screen each time, so a call after an action shows the feed as the server
     * now returns it rather than the state of the views just tapped.
     */
    private static RecyclerView feed() {
        return showTab(main(), MainActivity.TAB_FIND);
    }

    /** The card whose description starts with desc, scrolled into view, or null. */
    private static View card(RecyclerView feed, String desc) {
        // Each position is scrolled to before its holder is looked up, because
        // findViewHolderForAdapterPosition only finds laid-out rows; rows without a feeds_desc
        // view are passed over by the null check.
        for (int p = 0; p < feed.getAdapter().getItemCount(); p++) {
            feed.scrollToPosition(p);
            run(50);
            View row = feed.findViewHolderForAdapterPosition(p).itemView;
            TextView text = row.findViewById(R.id.feeds_desc);
            if (text != null && text.getText().toString().startsWith(desc)) {
                return row;
            }
        }
        // Null lets a test assert that a work has left the feed, as after the not-interested and
        // delete actions.
        return null;
    }

    /** The card's like and collect counts ("" for none). */
    private static String counts(View card) {
        // The two texts are joined by one space, so a card with neither count reads as " ", the
        // value the like test expects after taking both back.
        return ((TextView) card.findViewById(R.id.like_count)).getText() + " "
                + ((TextView) card.findViewById(R.id.collect_count)).getText();
    }

    /** Taps the card's like and collect icons; gives its counts after. */
    private static String likeAndCollect(View card) {
        // The counts are read straight after both clicks with no looper run, so they show what the
        // click handlers set at once, before any later feed is opened.
        card.findViewById(R.id.no_like_icon).performClick();
        card.findViewById(R.id.collect_icon).performClick();
        return counts(card);
    }

    /** Taps the button with this text in the dialog on top (an action sheet or an alert). */
    private static void tap(int textId) {
        // The label is looked up from the string resource, so the match follows whatever text the
        // app gives that button.
        String label = RuntimeEnvironment.getApplication().getString(textId);
        ArrayDeque<View> views = new ArrayDeque<>();
        // The ArrayDeque is used as a FIFO queue, so the decor view's tree is searched
        // breadth-first and the shallowest TextView whose text equals the label is clicked.
        views.add(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
                v.performClick();
                // The report and delete tests call tap twice in a row, and the second call must
                // find the dialog this click opens as the latest one.
                run(50);
                return;
            }
            // The instanceof check in the loop condition stops a plain View from adding anything,
            // so only ViewGroups queue their children.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        fail("no button " + label);
    }

    /** Each row of the list, as the texts of its views with these ids ("" for a row without them). */
    private static List<String> rows(RecyclerView list, int... ids) {
        // Like card, it scrolls to each position first; a row contributes only those ids it has,
        // joined by single spaces, so a news item yields "SeeNew Spring coats" from author_name
        // and banner_title.
        List<String> rows = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            run(50);
            View row = list.findViewHolderForAdapterPosition(p).itemView;
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                TextView v = row.findViewById(id);
                if (v != null) {
                    text.append(text.length() > 0 ? " " : "").append(v.getText());
                }
            }
            rows.add(text.toString());
        }
        return rows;
    }

    @Test
    public void newsTabShowsTheSettingsNewsByDay() {
        // Each entry separated by ';' has five fields separated by '|': day, title, author, image
        // and page. The expected rows show the list grouped by day, newest day first, with a
        // day-and-weekday header row before that day's items in their settings order.
        System.setProperty("seenew.backend.news", "20240301|Knitwear|SeeNew|http://127.0.0.1:1/b.jpg|http://webapp.example/n/2;"
                + "20240302|Spring coats|SeeNew|http://127.0.0.1:1/a.jpg|http://webapp.example/n/1;"
                + "20240302|Denim|Editor|http://127.0.0.1:1/c.jpg|http://webapp.example/n/3");
        loginAs("qq-feed-news-1");
        RecyclerView news = showTab(main(), MainActivity.TAB_INFORMATION);
        // Waits until the list holds more than one row; the last expected row is "", a row with
        // none of the ids read.
        runUntil(() -> news.getAdapter().getItemCount() > 1);
        assertEquals(List.of("2024年03月02日 星期六", "SeeNew Spring coats", "Editor Denim",
                        "2024年03月01日 星期五", "SeeNew Knitwear", ""),
                rows(news, R.id.day, R.id.weekDay, R.id.author_name, R.id.banner_title));
    }

    @Test
    public void anOfflineRefreshShowsTheCachedPageOnceOnBothTabs() {
        System.setProperty("seenew.backend.news", "20240301|Knitwear|SeeNew|http://127.0.0.1:1/b.jpg|http://webapp.example/n/2");
        loginAs("qq-feed-cache-1");
        // Gives the home feed one work, so its page has a row to compare before and after going
        // offline.
        publish("cached work", 1);
        MainActivity main = main();
        RecyclerView feed = showTab(main, MainActivity.TAB_FIND);
        RecyclerView news = showTab(main, MainActivity.TAB_INFORMATION);
        runUntil(() -> news.getAdapter().getItemCount() > 1);
        // These are the counts with the network up. They must match after the offline refresh, so
        // a cached page replaces the list rather than being added to it.
        List<Integer> rows = List.of(feed.getAdapter().getItemCount(), news.getAdapter().getItemCount());
        // A null active network makes the connectivity manager report no connection for the
        // refreshes below.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (RecyclerView list : List.of(feed, news)) {
            // The pull-to-refresh layout is the list's direct parent; autoRefresh starts a refresh
            // as a pull would, and the loop waits for it to end before refreshing the next list.
            PtrFrameLayout pull = (PtrFrameLayout) list.getParent();
            // no header animation: its scroller would wait on a clock that the looper holds still
            pull.setDurationToCloseHeader(0);
            pull.autoRefresh(true, 0);
            run(600);
            runUntil(() -> !pull.isRefreshing());
        }
        assertEquals(rows, List.of(feed.getAdapter().getItemCount(), news.getAdapter().getItemCount()));
    }

    @Test
    public void bannerHeaderOpensItsPageInTheBrowserOrAsAnAppLink() {
        System.setProperty("seenew.backend.banners", "Summer picks|http://127.0.0.1:1/s.jpg|http://webapp.example/summer;"
                + "|http://127.0.0.1:1/t.jpg|seenew://tag_detail?tag_id=t1");
        loginAs("qq-feed-banner-1");
        MainActivity main = main();
        RecyclerView feed = showTab(main, MainActivity.TAB_FIND);
        // The banners are the feed adapter's header view, at feed position 0, so the test waits
        // for it before finding banner_list inside.
        runUntil(() -> ((BaseAdapter<?>) feed.getAdapter()).getHeaderView() != null);
        RecyclerView banners = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner_list);
        assertEquals(List.of("Summer picks", ""), rows(banners, R.id.banner_title));

        // A web target starts BrowserActivity from the main activity, with the page in its url
        // extra.
        banners.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://webapp.example/summer", browser.getStringExtra("url"));
        banners.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The app link is read from the application's shadow, not the activity's, and arrives as
        // ACTION_VIEW with the link as its data.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("seenew://tag_detail?tag_id=t1", link.getDataString());
    }

    @Test
    public void homeFeedListsWorksNewestFirstAndLoadsTheNextPageOnScroll() {
        loginAs("qq-feed-page-1");
        List<String> expected = new ArrayList<>();
        // Inserting at index 0 leaves expected newest first, from page work 20 down to page work
        // 0, 21 works in all.
        for (int i = 0; i < 21; i++) {
            publish("page work " + i, 1);
            expected.add(0, "page work " + i);
        }
        RecyclerView feed = feed();
        // Only 20 rows are compared at first, because the oldest of the 21 works only comes with
        // the next page.
        assertEquals(expected.subList(0, 20), rows(feed, R.id.feeds_desc).subList(0, 20));
        // rows() scrolled onto the loading row at the end, which asks for the next page
        runUntil(() -> feed.getAdapter().getItemCount() > 21);
        // After the second page, the first 21 rows are all the works in order; the rows after them
        // are not compared.
        assertEquals(expected, rows(feed, R.id.feeds_desc).subList(0, 21));
    }

    @Test
    public void likeAndCollectOnACardChangeItsCountsAndTheFeedAfter() {
        loginAs("qq-feed-like-author");
        publish("like me", 1);
        loginAs("qq-feed-like-1");
        // From no likes or collects, one tap on each shows 1 and 1 on the card at once.
        assertEquals("1 1", likeAndCollect(card(feed(), "like me")));
        // Gives the like and collect requests 500 ms before the feed is reopened; the new card
        // must show the same counts for them to count as kept.
        run(500);
        View again = card(feed(), "like me");
        assertEquals("1 1", counts(again));
        // the server's answer says liked and collected: the icons now take them back
        assertEquals(" ", likeAndCollect(again));
        run(500);
        // A fresh feed shows neither count, so taking them back was kept as well.
        assertEquals(" ", counts(card(feed(), "like me")));
    }

    @Test
    public void followFromACardMarksItFollowedAndTheFeedAfterShowsNoButton() {
        loginAs("qq-feed-follow-author");
        publish("follow me", 1);
        loginAs("qq-feed-follow-1");
        // The card belongs to another user, whose follow control shows before following.
        View follow = card(feed(), "follow me").findViewById(R.id.follow_layout);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        TextView label = follow.findViewById(R.id.follow_tv);
        runUntil(() -> "已关注".contentEquals(label.getText()));
        // Once the label has changed, the control is disabled, so a second tap can't send another
        // follow.
        assertFalse(follow.isEnabled());
        // A fresh feed hides the follow control for the followed author's card.
        assertEquals(View.GONE, card(feed(), "follow me").findViewById(R.id.follow_layout).getVisibility());
    }

    @Test
    public void notInterestedThanksAndTheWorkLeavesTheFeed() {
        loginAs("qq-feed-dull-author");
        publish("dull work", 1);
        publish("fine work", 1);
        loginAs("qq-feed-dull-1");
        // more_icon opens the card's action sheet; the test expects the feedback_tips toast after
        // the share_bo_felling entry.
        card(feed(), "dull work").findViewById(R.id.more_icon).performClick();
        tap(R.string.share_bo_felling);
        runUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.feedback_tips).equals(toast()));
        RecyclerView feed = feed();
        // The other work by the same author stays, so only the marked work was removed.
        assertNotNull(card(feed, "fine work"));
        assertNull(card(feed, "dull work"));
    }

    @Test
    public void reportFromTheMoreMenuToastsSuccess() {
        loginAs("qq-feed-report-author");
        publish("report me", 1);
        loginAs("qq-feed-report-1");
        // The first tap picks the report entry from the action sheet, and the second picks a
        // reason from the dialog that entry opens.
        card(feed(), "report me").findViewById(R.id.more_icon).performClick();
        tap(R.string.jubao);
        tap(R.string.ad_disturb);
        runUntil(() -> "举报成功！".equals(toast()));
        assertEquals("举报成功！", toast());
    }

    @Test
    public void deletingOwnWorkRemovesItFromTheFeed() {
        // The signed-in user publishes both works, so the card's action sheet is the one for the
        // user's own work.
        loginAs("qq-feed-delete-1");
        publish("keep me", 1);
        publish("delete me", 1);
        card(feed(), "delete me").findViewById(R.id.more_icon).performClick();
        tap(R.string.button_delete);
        // The delete entry is followed by an alert, confirmed with button_ok, before the success
        // toast appears.
        tap(R.string.button_ok);
        runUntil(() -> "删除作品成功！".equals(toast()));
        RecyclerView feed = feed();
        // The other work stays, so only the chosen work was deleted.
        assertNotNull(card(feed, "keep me"));
        assertNull(card(feed, "delete me"));
    }
}
