/*
 * Drives the share dialogs of a work's detail page and of a personal page under Robolectric, and
 * checks each share target by the toast it raises. For a work, a menu on the detail page opens the
 * share dialog, and each target is then clicked through shareTo. shareTo waits for layout and
 * clears old toasts, so the assertion sees only the new answer. WeChat differs: its answer comes
 * back as a started WXEntryActivity, which the test builds itself so that the toast can appear.
 * The page helpers open and clickText come from WorkDetailTest.
 */
package com.tencent.seenew.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.seenew.R;
import com.tencent.seenew.wxapi.WXEntryActivity;
import com.tencent.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.tencent.seenew.AppTestSupport.toast;
import static com.tencent.seenew.AppTestSupport.loginAs;
import static com.tencent.seenew.AppTestSupport.publish;
import static com.tencent.seenew.AppTestSupport.runUntil;
import static com.tencent.seenew.activity.WorkDetailTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a work, a page and an invite code through the QQ and WeChat stand-ins and the album. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /** Clicks a share target of the dialog and waits for the toast its answer brings. */
    private static void shareTo(Dialog dialog, int target, String answer) {
        // the picture is drawn from the dialog as laid out on the screen
        runUntil(() -> dialog.findViewById(R.id.content_view).getWidth() > 0);
        // Clearing first matters because consecutive shares expect the same answer text; a toast
        // left by the previous target would end the wait at once.
        ShadowToast.reset();
        dialog.findViewById(target).performClick();
        runUntil(() -> answer.equals(toast()));
        assertEquals(answer, toast());
    }

    @Test
    public void aWorkGoesAsALongPictureToQQWeChatAndTheAlbum() {
        loginAs("qq-share-pic-a");
        String work = publish("poster", 1);
        WorksPreviewActivity page = WorkDetailTest.open(work);
        page.findViewById(R.id.ivTitleBtnRightText).performClick();
        // The title button opens a menu dialog, and its item with this text opens the share
        // dialog, which then becomes the latest dialog.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享给好友");
        Dialog share = ShadowDialog.getLatestDialog();

        shareTo(share, R.id.share_qq, "分享成功");
        // The QQ share leaves the rendered picture on disk under a name built from the work id;
        // for work id f1 that is seenew_f1.png under the image path. A non-empty file shows the
        // long picture was written.
        assertTrue(new File(Utils.getImagePath() + "seenew_" + work + ".png").length() > 0);
        shareTo(share, R.id.share_download, "已保存到系统相册！");
        // WeChat answers through the app's entry activity
        ShadowToast.reset();
        // shareTo is not used here because the click alone raises no toast. The answer arrives
        // only once the started entry activity has run.
        share.findViewById(R.id.share_wechat).performClick();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        runUntil(() -> "分享成功".equals(toast()));
        assertEquals("分享成功", toast());
    }

    @Test
    public void myPageAndMyInviteCodeGoToQQ() {
        String uid = loginAs("qq-share-page-a");
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class).putExtra("user_uid", uid))
                .setup().get();
        // The sex field is filled only after the profile has loaded, so non-empty text marks the
        // page as ready to share.
        runUntil(() -> !((TextView) page.findViewById(R.id.tv_sex)).getText().toString().isEmpty());

        page.findViewById(R.id.btn_share).performClick();
        Dialog mine = ShadowDialog.getLatestDialog();
        shareTo(mine, R.id.share_qq, "分享成功");
        mine.findViewById(R.id.close_btn).performClick();

        page.findViewById(R.id.goto_invite_code).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        // A non-empty code shows the invite dialog holds its code before it is shared to Qzone.
        assertTrue(((TextView) invite.findViewById(R.id.invite_code)).getText().length() > 0);
        shareTo(invite, R.id.share_qzone, "分享成功");
    }
}
