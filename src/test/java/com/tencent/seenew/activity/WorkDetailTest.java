/*
 * Exercises the work detail page, the news article page, the comment sheet and the image gallery
 * under Robolectric. loginAs switches users, so one user writes and another reads back what the
 * server kept. open and article build a page and wait until its comment block and data are in;
 * comment and send drive the comment box dialog and wait for the inline list to grow. Row lookups
 * wait until the RecyclerView has bound the holder. The news tests set the seenew.backend.news
 * system property before opening the news tab, and clearNews removes it after each test. clickText
 * is shared with ShareTest.
 */
package com.tencent.seenew.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.seenew.R;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.FeedPreview;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.tencent.seenew.AppTestSupport.showTab;
import static com.tencent.seenew.AppTestSupport.mainScreen;
import static com.tencent.seenew.AppTestSupport.toast;
import static com.tencent.seenew.AppTestSupport.loginAs;
import static com.tencent.seenew.AppTestSupport.next;
import static com.tencent.seenew.AppTestSupport.publish;
import static com.tencent.seenew.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A work's detail page, its comments and its images, through the app's screens and the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkDetailTest {

    /** The detail page of a work opened by its id (as a notice or a link does), once its work and comments are in. */
    static WorksPreviewActivity open(String workId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorksPreviewActivity.class)
                .putExtra("WorkId", workId).putExtra("fromFeed", 100);
        return loaded(Robolectric.buildActivity(WorksPreviewActivity.class, intent).setup().get());
    }

    private static WorksPreviewActivity loaded(WorksPreviewActivity page) {
        // A visible comment block together with a filled create time marks the work and its
        // comments as loaded. A page returned earlier could still be half empty.
        runUntil(() -> shown(page, R.id.layout_comment) && !text(page, R.id.text_create_time).isEmpty());
        return page;
    }

    private static boolean shown(Activity page, int id) {
        View v = page.findViewById(id);
        // A missing view counts as hidden, so callers may ask about ids that a layout lacks.
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    private static String text(Activity page, int id) {
        TextView v = page.findViewById(id);
        // A missing view reads as empty text, which the load wait in loaded treats as not ready.
        return v == null ? "" : v.getText().toString();
    }

    private static LinearLayout inlineComments(Activity page) {
        return page.findViewById(R.id.layout_comment_items);
    }

    /** Types text into the comment box the page opened and sends it. */
    static void send(String text) {
        // The box is simply the last dialog opened, so callers must have opened the comment box
        // just before calling this.
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.input_content)).setText(text);
        box.findViewById(R.id.send_assess).performClick();
    }

    static void comment(Activity page, String text) {
        // The row count is taken before sending so that the wait ends on growth: with 0 rows
        // before, it waits for at least 1.
        int rows = inlineComments(page).getChildCount();
        page.findViewById(R.id.text_comment_tips).performClick();
        send(text);
        runUntil(() -> inlineComments(page).getChildCount() > rows);
    }

    /** A work that user "qq-detail-NAME-a" published and commented on; then user "qq-detail-NAME-b" signs in. */
    private static String commentedWork(String name, String text) {
        // User a publishes the work and comments on it, then the session switches to user b, so
        // tests act on someone else's comment.
        loginAs("qq-detail-" + name + "-a");
        String work = publish(name, 1);
        comment(open(work), text);
        loginAs("qq-detail-" + name + "-b");
        return work;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A holder exists only after the list has laid out that position, so the wait keeps the
        // next lookup from returning null.
        runUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The sheet of all comments, opened from the page, once its first page is in. */
    private static Dialog sheet(Activity page) {
        page.findViewById(R.id.text_watch_all_comments).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The adapter is set only once the first page of comments is in; until then the list has
        // none.
        runUntil(() -> ((RecyclerView) sheet.findViewById(R.id.assess_content)).getAdapter() != null);
        return sheet;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aRelatedWorkOpensFromItsCardWithItsTextImagesAndCounts() {
        loginAs("qq-detail-open-a");
        String first = publish("first look", 1);
        comment(open(publish("second look", 2)), "seen");

        loginAs("qq-detail-open-b");
        WorksPreviewActivity page = open(first);
        // The description is trimmed before comparing because the page may pad it with whitespace.
        assertEquals("first look", text(page, R.id.text_discription).trim());
        // the newest other work heads the related grid
        runUntil(() -> shown(page, R.id.layout_recommend));
        RecyclerView grid = page.findViewById(R.id.recyclerview);
        row(grid, 1).itemView.findViewById(R.id.layout_root).performClick();
        Intent card = next(page);
        // The card passes a serialized FeedPreview, and its description identifies which work was
        // clicked.
        assertEquals("second look", ((FeedPreview) card.getSerializableExtra("FeedPreview")).description);

        WorksPreviewActivity second = loaded(Robolectric.buildActivity(WorksPreviewActivity.class, card).setup().get());
        assertEquals("second look", text(second, R.id.text_discription).trim());
        // Two images give two pager pages and a visible indicator. With no likes the like count is
        // hidden, and user a's single comment shows in the watch-all text.
        assertEquals(2, ((ViewPager) second.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertTrue(shown(second, R.id.IndicatorView));
        assertEquals(View.GONE, second.findViewById(R.id.text_like_count).getVisibility());
        assertEquals("查看全部1条评论", text(second, R.id.text_watch_all_comments));

        second.findViewById(R.id.layout_author).performClick();
        Intent author = next(second);
        assertEquals(PersonalPageActivity.class.getName(), author.getComponent().getClassName());
    }

    @Test
    public void aCommentAndAReplyShowInTheSheetWithTheCountRisen() {
        String work = commentedWork("reply", "nice coat");
        WorksPreviewActivity page = open(work);
        // The first inline row is user a's comment, and its nick builds the expected reply hint.
        String author = ((TextView) inlineComments(page).getChildAt(0).findViewById(R.id.assess_user_nick)).getText().toString();
        inlineComments(page).getChildAt(0).performClick();
        assertEquals("回复 " + author + "：",
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_content)).getHint().toString());
        send("thanks");
        runUntil(() -> inlineComments(page).getChildCount() == 2);
        assertEquals("查看全部2条评论", text(page, R.id.text_watch_all_comments));

        Dialog sheet = sheet(page);
        RecyclerView list = sheet.findViewById(R.id.assess_content);
        assertEquals("全部评论（2）", ((TextView) sheet.findViewById(R.id.assess_count)).getText().toString());
        // The sheet lists newest first: the reply at 0 with a quote of the original, and the
        // original at 1.
        assertEquals("thanks", rowText(list, 0, R.id.user_assess_content));
        assertEquals("@" + author + " : nice coat", rowText(list, 0, R.id.ref_assess_content));
        assertEquals("nice coat", rowText(list, 1, R.id.user_assess_content));
    }

    @Test
    public void aLikedCommentStaysLiked() {
        String work = commentedWork("like", "my hat");
        WorksPreviewActivity page = open(work);
        Dialog sheet = sheet(page);
        RecyclerView list = sheet.findViewById(R.id.assess_content);
        row(list, 0).itemView.findViewById(R.id.assess_like_layout).performClick();
        // The count changes only after the server answers, so the test waits for it to read 1.
        runUntil(() -> "1".equals(rowText(list, 0, R.id.assess_like_count)));
        assertEquals("1", rowText(list, 0, R.id.assess_like_count));
        sheet.findViewById(R.id.close_btn).performClick();

        // a fresh page reads the like back from the server
        WorksPreviewActivity again = open(work);
        View row = inlineComments(again).getChildAt(0);
        assertEquals("1", ((TextView) row.findViewById(R.id.assess_like_count)).getText().toString());
        // The icon is checked by the resource it was created from, which shows the liked state was
        // read back.
        assertEquals(R.drawable.assess_like_icon, shadowOf(((android.widget.ImageView) row.findViewById(R.id.assess_like_icon))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDeletedCommentGoesAndItsReplyStaysWithoutTheQuote() {
        String work = commentedWork("delete", "to go");
        WorksPreviewActivity other = open(work);
        // User b replies by clicking the comment's row, which opens the box as a reply to it.
        inlineComments(other).getChildAt(0).performClick();
        send("a reply");
        runUntil(() -> inlineComments(other).getChildCount() == 2);

        loginAs("qq-detail-delete-a");
        WorksPreviewActivity page = open(work);
        // Back as user a, row 1 is the original comment and row 0 is the reply; the menu item with
        // the delete text removes the original.
        inlineComments(page).getChildAt(1).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        runUntil(() -> inlineComments(page).getChildCount() == 1);
        assertEquals("删除成功", toast());
        assertEquals("查看全部1条评论", text(page, R.id.text_watch_all_comments));

        WorksPreviewActivity again = open(work);
        View reply = inlineComments(again).getChildAt(0);
        assertEquals(1, inlineComments(again).getChildCount());
        assertEquals("a reply", ((TextView) reply.findViewById(R.id.user_assess_content)).getText().toString());
        // The quote of the deleted comment is hidden rather than shown empty.
        assertEquals(View.GONE, reply.findViewById(R.id.ref_assess_content).getVisibility());
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        loginAs("qq-detail-empty-a");
        String work = publish("scarf", 1);
        WorksPreviewActivity page = open(work);
        page.findViewById(R.id.text_comment_tips).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        // With nothing typed, the send button starts out disabled.
        assertTrue(!box.findViewById(R.id.send_assess).isEnabled());
        // send clicks regardless; whitespace-only text is refused with a toast, and a fresh page
        // shows no rows, so nothing reached the server.
        send("   ");
        assertEquals("评论内容不能为空", toast());

        assertEquals(0, inlineComments(open(work)).getChildCount());
    }

    @Test
    public void anImageOpensFullScreenAtItsPlace() {
        loginAs("qq-detail-images-a");
        WorksPreviewActivity page = open(publish("two shots", 2));
        ViewPager pager = page.findViewById(R.id.viewPager);
        // Pager children appear only once the images are bound, so two images mean a wait for two
        // pages.
        runUntil(() -> pager.getChildCount() == 2);
        pager.getChildAt(1).performClick();
        Intent full = next(page);
        // The tapped page's index, 1, travels as the position extra alongside the full image list
        // in FeedDisplay.
        assertEquals(1, full.getIntExtra("position", -1));
        assertEquals(2, ((FeedDisplay) full.getSerializableExtra("FeedDisplay")).res.size());

        WorksFullWndPreviewActivity gallery = Robolectric.buildActivity(WorksFullWndPreviewActivity.class, full).setup().get();
        // The title counts from one, so position 1 of 2 images reads 2/2.
        assertEquals("2/2", text(gallery, R.id.title));
        gallery.findViewById(R.id.back_btn).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aWorkNoLongerThereSaysSoAndCloses() {
        loginAs("qq-detail-gone-a");
        // This id names no work the server holds, so the page answers with an alert instead of
        // loading.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorksPreviewActivity.class).putExtra("WorkId", "f-gone");
        WorksPreviewActivity page = Robolectric.buildActivity(WorksPreviewActivity.class, intent).setup().get();
        // The alert comes only after the failed load, so the wait is for the latest dialog to
        // become an AlertDialog.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog gone = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("作品不存在或已删除！", ((TextView) gone.findViewById(android.R.id.message)).getText().toString());
        gone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The page may finish a step after the click, hence the wait before asserting.
        runUntil(page::isFinishing);
        assertTrue(page.isFinishing());
    }

    @After
    public void clearNews() {
        // Clearing the property after each test keeps the news item set by one test out of the
        // others.
        System.clearProperty("seenew.backend.news");
    }

    /** The article of the news item titled title, opened from the news tab, once its work and comments are in. */
    private static InformationDetailActivity article(String title) {
        MainActivity main = mainScreen(null).get();
        RecyclerView news = showTab(main, MainActivity.TAB_INFORMATION);
        // More than one item must be present before the titles are searched.
        runUntil(() -> news.getAdapter().getItemCount() > 1);
        // what the main screen opened by itself (a new user's profile form) is not the article
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        // Every item is bound and checked, and each one whose banner title matches is clicked. The
        // title should therefore match a single item so that next(main) returns the article.
        for (int p = 0; p < news.getAdapter().getItemCount(); p++) {
            View item = row(news, p).itemView;
            TextView itemTitle = item.findViewById(R.id.banner_title);
            if (itemTitle != null && title.contentEquals(itemTitle.getText())) {
                item.findViewById(R.id.layout_root).performClick();
            }
        }
        // The article page is built from the intent the item click started.
        InformationDetailActivity page = Robolectric.buildActivity(InformationDetailActivity.class, next(main)).setup().get();
        runUntil(() -> shown(page, R.id.layout_comment));
        return page;
    }

    @Test
    public void aNewsArticleLoadsItsCommentsAndRelatedWorks() {
        // The item is a single pipe-separated line. Its second field, Denim days, is the title
        // article searches for, and, as the Linen test shows, its last field is the url that copy
        // link puts on the clipboard.
        System.setProperty("seenew.backend.news", "20240302|Denim days|SeeNew|http://127.0.0.1:1/d.jpg|http://webapp.example/n/denim");
        loginAs("qq-detail-article-a");
        publish("related", 1);
        // User a's comment on the article is what user b reads back below.
        comment(article("Denim days"), "good read");

        loginAs("qq-detail-article-b");
        InformationDetailActivity page = article("Denim days");
        View row = inlineComments(page).getChildAt(0);
        assertEquals("good read", ((TextView) row.findViewById(R.id.user_assess_content)).getText().toString());
        assertEquals("查看全部1条评论", text(page, R.id.text_watch_all_comments));
        runUntil(() -> shown(page, R.id.layout_recommend));
        assertTrue(shown(page, R.id.layout_recommend));
        // the article's bar likes it: the server keeps it for the next visit
        CheckBox like = page.findViewById(R.id.checkbox_bottom_like_count);
        // The pressed state is set before the click, as a real touch would leave it.
        like.setPressed(true);
        like.performClick();
        runUntil(() -> "1".equals(text(page, R.id.text_like_count)));
        // A fresh visit must show the like kept by the server: the box checked and the count at 1.
        InformationDetailActivity again = article("Denim days");
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_bottom_like_count)).isChecked());
        assertEquals("1", text(again, R.id.text_like_count));
    }

    @Test
    public void copyLinkPutsTheArticlesUrlOnTheClipboard() {
        System.setProperty("seenew.backend.news", "20240303|Linen|SeeNew|http://127.0.0.1:1/l.jpg|http://webapp.example/n/linen");
        loginAs("qq-detail-link-a");
        InformationDetailActivity page = article("Linen");
        // The share entry is found by its text anywhere in the page's window.
        clickText(page.getWindow().getDecorView(), "分享");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://webapp.example/n/linen", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
    }

    /** Clicks the view under root whose text is text. */
    static void clickText(View root, String text) {
        // The text must match in full, and the walk continues after a match, so every view under
        // root with that text gets clicked.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
