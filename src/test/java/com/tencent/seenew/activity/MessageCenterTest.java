/*
 * Tests the message center through the app's real screens with two users. The test signs in as one
 * user, acts as another, then signs in again as the first, using AppTestSupport.loginAs; the
 * backend keeps users for the whole run, so an openid always returns the same user. One test
 * follows a user and checks the follow notice. The other publishes a work, comments on it from a
 * second account, and then checks the unread badge on my page, the interaction notice and the
 * count that the main screen posts.
 */
package com.tencent.seenew.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.seenew.AppTestSupport;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.msgcenter.MessageListActivity;
import com.tencent.seenew.bus.CountEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.tencent.seenew.AppTestSupport.mainScreen;
import static com.tencent.seenew.AppTestSupport.loginAs;
import static com.tencent.seenew.AppTestSupport.next;
import static com.tencent.seenew.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;

/** The message center: the unread badge on my page, and the notices others' doings made for me. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageCenterTest {

    /** The unread counts the main screen hands on. */
    public static final class Unread {
        /**
         * Stays null until a CountEvent arrives, so waiting for non-null tells "no event yet"
         * apart from a count of 0; volatile because the event may be delivered on another thread.
         */
        volatile Integer count;

        @Subscribe
        public void on(CountEvent event) {
            // Keeps only the latest count; a later event overwrites an earlier one.
            count = event.count;
        }
    }

    /** The main screen showing my page. */
    private static MainActivity myPage() {
        // mainScreen waits for the home feed's start-up refresh, so no request from it is still
        // out when the tab is switched.
        MainActivity main = mainScreen(null).get();
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(MainActivity.TAB_PERSONAL).performClick();
        return main;
    }

    @Test
    public void aFollowShowsInMyFollowNotices() {
        // Openids used only by this test, so earlier tests' follows and notices can't show up
        // here.
        String me = loginAs("qq-notice-followed-1");
        // Signing in as the follower replaces the ticket; the page below is opened as this user.
        loginAs("qq-notice-follower-1");
        Intent mine = new Intent().putExtra("user_uid", me);
        View follow = Robolectric.buildActivity(PersonalPageActivity.class, mine).setup().get().findViewById(R.id.follow_layout);
        // The follow button shows only after the page has loaded; it hides again once the follow
        // has gone through.
        runUntil(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        runUntil(() -> follow.getVisibility() == View.GONE);

        // Switching back makes the notices list load for the user who was followed.
        loginAs("qq-notice-followed-1");
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        list.findViewById(R.id.tv_follow_notice).performClick();
        RecyclerView notices = list.findViewById(R.id.rev_follow_notice);
        // Waits until the first row is bound, since the list loads from the backend.
        runUntil(() -> notices.findViewHolderForAdapterPosition(0) != null);
        View row = notices.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("QQ用户er-1 关注了我", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // not followed back yet
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_to_follow).getVisibility());
    }

    @Test
    public void aCommentOnMyWorkShowsInMyInteractionNoticesAndRaisesTheBadge() {
        loginAs("qq-notice-author-1");
        // One image and no tags; the returned work id is what the commenter opens.
        String work = AppTestSupport.publish("my coat", 1);
        loginAs("qq-notice-commenter-1");
        WorkDetailTest.comment(WorkDetailTest.open(work), "nice coat");

        loginAs("qq-notice-author-1");
        MainActivity main = myPage();
        TextView badge = main.findViewById(R.id.tv_point);
        // The badge counts the one comment as unread.
        runUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // The back button on my page clears the badge at once and starts the message center.
        main.findViewById(R.id.btn_back).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        Intent center = next(main);
        // The center is built from the intent my page asked for.
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, center).setup().get();
        RecyclerView notices = list.findViewById(R.id.rev_interact);
        runUntil(() -> notices.findViewHolderForAdapterPosition(0) != null);
        View row = notices.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("nice coat", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());

        // read: the next start counts nothing unread
        Unread unread = new Unread();
        EventBus.getDefault().register(unread);
        try {
            // Opening my page again posts a fresh CountEvent; reading the interaction list has
            // brought the unread count to 0.
            myPage();
            runUntil(() -> unread.count != null);
            assertEquals(Integer.valueOf(0), unread.count);
        } finally {
            // Unregisters even if an assertion fails, so the subscriber does not receive events in
            // later tests.
            EventBus.getDefault().unregister(unread);
        }
    }
}
