/*
 * Drives the personal page, its fans list, the blocked-users list and the profile form as
 * Robolectric-built activities, then checks the counts and labels they show after taps. Each test
 * first logs in one or more accounts; the last loginAs is the current user, and any earlier one is
 * the user whose page is visited. A started screen is never launched by Robolectric, so the tests
 * take each started intent with next and build that activity from it. Small helpers read labels,
 * find or tap a view by its exact text, turn a wheel to a labelled row, locate a list inside a
 * personal page, and reach the sheet of the newest dialog.
 */
package com.tencent.seenew.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.seenew.R;
import com.tencent.seenew.activity.edit.PersonalEditActivity;
import com.tencent.seenew.activity.fragment.PersonalPageFragment;
import com.tencent.seenew.activity.fragment.UserRelationFragment;
import com.tencent.seenew.dialog.ShieldDialog;
import com.tencent.seenew.managers.DateData;
import com.tencent.seenew.managers.address.BaseAddress;
import com.tencent.seenew.view.wheelview.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;

import static com.tencent.seenew.AppTestSupport.mainScreen;
import static com.tencent.seenew.AppTestSupport.toast;
import static com.tencent.seenew.AppTestSupport.loginAs;
import static com.tencent.seenew.AppTestSupport.next;
import static com.tencent.seenew.AppTestSupport.publish;
import static com.tencent.seenew.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Personal pages, follows, blocks and the profile form, through the app's screens and the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonalScreensTest {

    /**
     * The follow control stays GONE on a page the viewer already follows, so the wait also accepts
     * a filled-in name; either way, counts read afterwards come from loaded data rather than from
     * the layout's defaults.
     */
    private static PersonalPageActivity openPage(String uid) {
        Intent intent = new Intent().putExtra("user_uid", uid);
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, intent).setup().get();
        // a guest page shows its follow control once the home page has loaded
        runUntil(() -> page.findViewById(R.id.follow_layout).getVisibility() == View.VISIBLE
                || text(page, R.id.tv_user_name).length() > 0);
        return page;
    }

    /**
     * The cast is unchecked, so the id must name a TextView or a subclass in this screen; an id
     * that is not there throws a NullPointerException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Fails with the searched text when nothing matches, instead of letting the click on null
     * throw a NullPointerException.
     */
    private static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            fail("no view shows " + text);
        }
        v.performClick();
    }

    /**
     * Depth-first in child order, so the first match wins; only the whole text of a TextView
     * counts, never a part of it. A null result means no such view in the subtree, which the block
     * test uses to show that a removed row is gone.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Turns the wheel to the row showing {@code text}, as a user's scroll would. */
    private static void pick(View sheet, int wheelId, String text) {
        // A row's label is the name for a BaseAddress, getDate as a string for a DateData, and
        // toString otherwise; the birthday wheel's "5" matches a DateData whose getDate is 5.
        WheelView wheel = sheet.findViewById(wheelId);
        for (int i = 0; i < wheel.getAdapter().getCount(); i++) {
            Object o = wheel.getAdapter().getItem(i);
            String s = o instanceof BaseAddress ? ((BaseAddress) o).name
                    : o instanceof DateData ? String.valueOf(((DateData) o).getDate()) : String.valueOf(o);
            if (s.equals(text)) {
                wheel.setSelection(i);
                return;
            }
        }
        fail("no row " + text);
    }

    /** The works (listType 1) or collections (5) grid of the personal page shown in {@code screen}, once it has cards. */
    private static RecyclerView grid(FragmentActivity screen, int listType) {
        // A one-element array lets the lambda store what it found. The walk goes from the
        // activity's fragments to a PersonalPageFragment with a view, then to the child whose
        // "listType" argument matches. It waits until the list holds a card, so callers can use
        // getChildAt(0) at once. Every child fragment needs arguments, or getArguments() throws.
        RecyclerView[] grid = new RecyclerView[1];
        runUntil(() -> {
            for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
                if (page instanceof PersonalPageFragment && page.getView() != null) {
                    for (Fragment f : page.getChildFragmentManager().getFragments()) {
                        if (f.getArguments().getInt("listType") == listType && f.getView() != null) {
                            grid[0] = f.getView().findViewById(R.id.recyclerview);
                        }
                    }
                }
            }
            return grid[0] != null && grid[0].getChildCount() > 0;
        });
        return grid[0];
    }

    private static View sheet() {
        // Called again after every tap that opens a sheet, because a reference kept from an
        // earlier call would point at the dialog before it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void followRaisesFansAndListsMeAndUnfollowUndoesIt() {
        // The first login creates the user to visit and keeps their uid; the second makes me the
        // current user.
        String other = loginAs("qq-personal-follow-b");
        String me = loginAs("qq-personal-follow-a");
        PersonalPageActivity page = openPage(other);
        assertEquals("粉丝 0", text(page, R.id.tv_fans));

        // The follow is done once the control hides, so the count is only read after the answer
        // came in.
        page.findViewById(R.id.follow_layout).performClick();
        runUntil(() -> page.findViewById(R.id.follow_layout).getVisibility() == View.GONE);
        assertEquals("粉丝 1", text(page, R.id.tv_fans));

        // the fans list of the followed user holds me
        page.findViewById(R.id.tv_fans).performClick();
        // The list screen is built from the intent the tap on the fans count started. Its
        // fragments take the key "list_type", whereas the page's grids take "listType".
        Intent fansIntent = next(page);
        FansAndFollowListActivity lists = Robolectric.buildActivity(FansAndFollowListActivity.class, fansIntent)
                .setup().get();
        RecyclerView[] fans = new RecyclerView[1];
        runUntil(() -> {
            for (Fragment f : lists.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserRelationFragment && f.getArguments().getInt("list_type") == 1 && f.getView() != null) {
                    fans[0] = f.getView().findViewById(R.id.recyclerview);
                }
            }
            return fans[0] != null && fans[0].getChildCount() > 0;
        });
        // Tapping the first fan opens that user's page, so the uid it carries must be mine.
        fans[0].getChildAt(0).findViewById(R.id.root_view).performClick();
        assertEquals(me, next(lists).getStringExtra("user_uid"));

        // unfollow from the guest menu: its first entry while following
        page.findViewById(R.id.btn_setting).performClick();
        // The menu tap opens a new sheet, so sheet() is read only after it.
        clickText(sheet(), "取消关注");
        runUntil(() -> page.findViewById(R.id.follow_layout).getVisibility() == View.VISIBLE);
        // A newly opened page shows the count the backend now holds, not the label on the old
        // page.
        assertEquals("粉丝 0", text(openPage(other), R.id.tv_fans));
    }

    @Test
    public void blockFromGuestMenuWhenNotFollowingThenUnblockFromList() {
        String other = loginAs("qq-personal-block-b");
        loginAs("qq-personal-block-a");
        PersonalPageActivity page = openPage(other);
        // The name is read after openPage's wait, so it is the loaded nickname that the blocked
        // list must show.
        String nickname = text(page, R.id.tv_user_name);

        page.findViewById(R.id.btn_setting).performClick();
        clickText(sheet(), "屏蔽该用户");
        // The menu entry opens a ShieldDialog to confirm; only its confirm button sends the block.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ShieldDialog);
        confirm.findViewById(R.id.btn_confirm).performClick();
        runUntil(() -> "屏蔽成功".equals(toast()));

        // Built without an intent, it lists the blocks of the user logged in last.
        ShieldListActivity blocked = Robolectric.buildActivity(ShieldListActivity.class).setup().get();
        RecyclerView rows = blocked.findViewById(R.id.rev_shield);
        runUntil(() -> rows.getChildCount() > 0);
        assertEquals(nickname, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.tv_remove).performClick();
        // Waits for both the toast and the missing row, so the assert below does not run before
        // the list has changed.
        runUntil(() -> "移除成功".equals(toast()) && find(rows, nickname) == null);
        assertEquals(null, find(rows, nickname));
    }

    @Test
    public void theGuestMenuAndShareWaitForThePageToLoad() {
        String other = loginAs("qq-personal-offline-b");
        loginAs("qq-personal-offline-a");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept and put back in the finally block, whatever the test's
        // outcome.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            // Built directly rather than with openPage, whose wait needs data that cannot arrive
            // while offline; the network-error toast shows that the load failed.
            PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class,
                    new Intent().putExtra("user_uid", other)).setup().get();
            runUntil(() -> "网络异常".equals(toast()));
            // If either tap opened the menu sheet or the share dialog, the latest dialog would
            // change; equality shows that both taps did nothing.
            Dialog shown = ShadowDialog.getLatestDialog();
            page.findViewById(R.id.btn_setting).performClick();
            page.findViewById(R.id.btn_share).performClick();
            assertEquals(shown, ShadowDialog.getLatestDialog());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void firstLoginFormRefusesLongNicknameAndSavesPicks() {
        loginAs("qq-personal-edit-1");
        MainActivity main = mainScreen(null).get();
        // On a first login the main screen starts the profile form by itself; the test builds it
        // from that intent.
        Intent form = next(main);
        assertEquals(PersonalEditActivity.class.getName(), form.getComponent().getClassName());
        PersonalEditActivity edit = Robolectric.buildActivity(PersonalEditActivity.class, form).setup().get();
        View done = edit.findViewById(R.id.tv_done);
        // Done stays unclickable until sex, birthday and location have all been picked.
        assertFalse(done.isClickable());

        EditText nick = edit.findViewById(R.id.et_nick_name);
        // Eleven characters go in and ten stay, so the field caps the nickname at ten characters.
        nick.setText("一二三四五六七八九十壹");
        assertEquals("一二三四五六七八九十", nick.getText().toString());

        // Each row opens its own sheet of wheels: one wheel for sex, year, month and day for the
        // birthday, province and city for the location.
        edit.findViewById(R.id.layout_sex).performClick();
        pick(sheet(), R.id.one_wheel, "女");
        sheet().findViewById(R.id.btn_confirm).performClick();
        edit.findViewById(R.id.layout_birthday).performClick();
        pick(sheet(), R.id.one_wheel, "1990");
        pick(sheet(), R.id.two_wheel, "5");
        pick(sheet(), R.id.three_wheel, "20");
        sheet().findViewById(R.id.btn_confirm).performClick();
        edit.findViewById(R.id.layout_location).performClick();
        pick(sheet(), R.id.one_wheel, "广东");
        pick(sheet(), R.id.two_wheel, "深圳");
        sheet().findViewById(R.id.btn_confirm).performClick();
        assertTrue(done.isClickable());

        // Saving both finishes the form and sets RESULT_OK, which the two asserts below check.
        done.performClick();
        runUntil(() -> "资料修改成功".equals(toast()));
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // my page shows what was stored, and my work
        publish("personal-edit-work", 1);
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(MainActivity.TAB_PERSONAL).performClick();
        // The personal tab loads on its own after the tap; the joined location is the last field
        // to check, so the wait is on it.
        runUntil(() -> "广东·深圳".equals(text(main, R.id.tv_location)));
        assertEquals("一二三四五六七八九十", text(main, R.id.tv_user_name));
        assertEquals("女", text(main, R.id.tv_sex));
        // Computed from today's date so the expectation keeps up with time; Period counts only
        // whole years, so the day before the birthday gives one year less than the birthday
        // itself.
        int age = Period.between(LocalDate.of(1990, 5, 20), LocalDate.now()).getYears();
        assertEquals(age + "岁", text(main, R.id.tv_age));
        // listType 1 is the works grid, and its first card must be the work published just before.
        View card = grid(main, 1).getChildAt(0);
        assertEquals("personal-edit-work", ((TextView) card.findViewById(R.id.text_discription)).getText().toString());
    }

    @Test
    public void likeFromAUsersWorksGridRaisesTheirLikes() {
        String other = loginAs("qq-personal-grid-b");
        // The work is published while the other user is still logged in, so it belongs to them.
        publish("personal-grid-work", 1);
        loginAs("qq-personal-grid-a");
        PersonalPageActivity page = openPage(other);
        assertEquals("获赞 0", text(page, R.id.tv_like));

        CheckBox like = grid(page, 1).getChildAt(0).findViewById(R.id.checkbox_like_count);
        // The checkbox is pressed before the click, as during a real touch, rather than receiving
        // a bare programmatic click.
        like.setPressed(true);
        like.performClick();
        // The label turns to "1" once the like is counted; it is checked before the author's
        // total.
        runUntil(() -> "1".equals(like.getText().toString()));
        assertTrue(like.isChecked());
        // A newly opened page shows the author's total likes as the backend now has them.
        assertEquals("获赞 1", text(openPage(other), R.id.tv_like));
    }
}
