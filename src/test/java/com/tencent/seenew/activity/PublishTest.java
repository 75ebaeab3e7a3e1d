/*
 * Composes and publishes works through CreateWorksActivity under Robolectric, then checks both the
 * screens and what the backend returns through the app's own SSOManager: the newest home-feed
 * entry, its tags and description, and the bytes served at each resource URL. compose builds the
 * composing screen from picture files; publish presses the action bar's right text and hands the
 * started main-screen intent to a running controller. call sends one request and waits for its
 * answer, and newestInHomeFeed and load are built on it and on plain URL reads. The tests also
 * cover a large photo chosen on the camera tab, refusal without pictures, the outbox of failed
 * uploads with retry and delete, and the avatar upload from the profile form.
 */
package com.tencent.seenew.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.qq.taf.jce.JceStruct;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.edit.PersonalEditActivity;
import com.tencent.seenew.activity.photo.AlbumUtilTest;
import com.tencent.seenew.activity.photo.LocalMediaInfo;
import com.tencent.seenew.camera.PhoneCamera;
import com.tencent.seenew.activity.tag.FindTagActivity;
import com.tencent.seenew.data.db.LocalWorksInfo;
import com.tencent.seenew.managers.CreateWorksManager;
import com.tencent.seenew.managers.CreateWorksManager.UploadProcessData;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.FeedRes;
import com.tencent.seenew.ssomodel.Style.GetHomeFeedListReq;
import com.tencent.seenew.ssomodel.Style.GetHomeFeedListRsp;
import com.tencent.seenew.ssomodel.Style.ReqGetUserData;
import com.tencent.seenew.ssomodel.Style.RspGetUserData;
import com.tencent.seenew.ssomodel.Style.TagDisplay;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.TagEditText;
import com.tencent.view.ActionBar;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static com.tencent.seenew.AppTestSupport.showTab;
import static com.tencent.seenew.AppTestSupport.mainScreen;
import static com.tencent.seenew.AppTestSupport.toast;
import static com.tencent.seenew.AppTestSupport.jpeg;
import static com.tencent.seenew.AppTestSupport.loginAs;
import static com.tencent.seenew.AppTestSupport.next;
import static com.tencent.seenew.AppTestSupport.run;
import static com.tencent.seenew.AppTestSupport.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Composing and publishing a work (compress, ApplyUpload, the upload, PublishFeed), the outbox, the avatar upload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = FashionStyleApp.class)
public class PublishTest {

    /**
     * Each file becomes a LocalMediaInfo of type image/jpeg sized 40x30, whatever the real file
     * is. The paths need not exist yet, which the failed-upload tests rely on.
     */
    static CreateWorksActivity compose(String text, File... photos) {
        ArrayList<LocalMediaInfo> list = new ArrayList<>();
        for (File f : photos) {
            LocalMediaInfo m = new LocalMediaInfo();
            m.path = f.getPath();
            m.mMimeType = "image/jpeg";
            m.mediaWidth = 40;
            m.mediaHeight = 30;
            list.add(m);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateWorksActivity.class)
                .putParcelableArrayListExtra("PhotoConst.SELECTED_PATHS", list);
        CreateWorksActivity compose = Robolectric.buildActivity(CreateWorksActivity.class, intent).setup().get();
        TagEditText edit = compose.findViewById(R.id.edit_description);
        edit.setText(text);
        // The cursor goes to the end, so a tag added later lands after the text, as the first
        // test's "my denim coat #denim-1 " shows.
        edit.setSelection(edit.length());
        return compose;
    }

    /** Taps "发布" and hands the screen's start of MainActivity to {@code main}. */
    static void publish(CreateWorksActivity compose, ActivityController<MainActivity> main) {
        ((ActionBar) compose.findViewById(R.id.action_bar)).getRightText().performClick();
        // getNextStartedActivity takes the intent off the queue. newIntent hands it to the main
        // screen that is already running, as it would reach a live activity.
        Intent toMain = shadowOf(compose).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(compose.isFinishing());
        main.newIntent(toMain);
    }

    /** One request through the app's SSOManager, and its answer. */
    @SuppressWarnings("unchecked")
    static <T> T call(String servant, String func, JceStruct req, Class<T> rspClass) {
        // The answer set from the callback is held here; the wait blocks until some non-null data
        // arrives. The unchecked cast requires that data to be of rspClass.
        AtomicReference<Object> rsp = new AtomicReference<>();
        SSOManager.getInstance().sendRequest("srf_proxy", servant, func, req, rspClass, new UIObserver() {
            @Override
            public void notifyUi(JceStruct request, WNSExt ext, Object data) {
                rsp.set(data);
            }

            @Override
            public int getRequestId() {
                return 0;
            }
        });
        runUntil(() -> rsp.get() != null);
        return (T) rsp.get();
    }

    static FeedDisplay newestInHomeFeed() {
        GetHomeFeedListReq req = new GetHomeFeedListReq();
        // Asking for one entry and taking index 0 gives the newest work; an empty feed_list throws
        // IndexOutOfBoundsException.
        req.count = 1;
        return call("Style.HomePageServer.HomePageObj", "GetHomeFeedList", req, GetHomeFeedListRsp.class).feed_list.get(0);
    }

    static byte[] load(String url) throws Exception {
        // The backend serves resource URLs that a plain URL stream can read; readAllBytes needs
        // Java 9 or later.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void publishesTwoPicturesWithATextAndANewTagOnTopOfTheFeed() throws Exception {
        String uid = loginAs("qq-publish-1");
        ActivityController<MainActivity> main = mainScreen(null);
        // Starting on another tab makes the switch to TAB_FIND after publishing observable.
        showTab(main.get(), MainActivity.TAB_INFORMATION);
        // Two different colours give different bytes, so the order of the resources can be
        // checked.
        File red = jpeg("publish-red", 40, 30, 0xcc2222);
        File blue = jpeg("publish-blue", 40, 30, 0x2222cc);
        CreateWorksActivity compose = compose("my denim coat ", red, blue);
        // the tag picker hands back a tag to create, as its create row does
        compose.findViewById(R.id.btn_add_tag).performClick();
        Intent toPicker = shadowOf(compose).getNextStartedActivity();
        assertEquals(FindTagActivity.class.getName(), toPicker.getComponent().getClassName());
        TagDisplay created = new TagDisplay();
        created.id = "#denim-1";
        created.name = "denim-1";
        created.type = 3;
        // receiveResult delivers the tag to the composing screen as if the picker had finished
        // with RESULT_OK.
        shadowOf(compose).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putExtra("FeedTagChoice", created));

        publish(compose, main);
        assertEquals(MainActivity.TAB_FIND, main.get().getCurrentTab());
        RecyclerView feed = main.get().findViewById(R.id.content_list);
        // The wait uses a prefix and the assert the whole text: the tag goes in as "#name"
        // followed by a space.
        runUntil(() -> feed.getChildCount() > 0
                && ((TextView) feed.getChildAt(0).findViewById(R.id.feeds_desc)).getText().toString().startsWith("my denim coat #denim-1"));
        assertEquals("my denim coat #denim-1 ", ((TextView) feed.getChildAt(0).findViewById(R.id.feeds_desc)).getText().toString());

        FeedDisplay work = newestInHomeFeed();
        assertEquals(uid, work.author_id);
        assertEquals(1, work.tag.size());
        assertEquals("denim-1", work.tag.get(0).name);
        // The stored description embeds the tag id the backend gave, taken from the returned tag
        // rather than from the local one.
        assertEquals("my denim coat #" + work.tag.get(0).id + " ", work.description);
        assertEquals(Arrays.asList(1), work.category_list);
        assertEquals(2, work.res.size());
        // At 40x30 the pictures are served byte for byte as picked, in picking order.
        assertArrayEquals(Files.readAllBytes(red.toPath()), load(work.res.get(0).url));
        assertArrayEquals(Files.readAllBytes(blue.toPath()), load(work.res.get(1).url));
        main.pause().stop().destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {PhoneCamera.class, PhoneCamera.Profile.class})
    public void aBigPhotoTickedOnTheCameraTabIsCompressedAndPublished() throws Exception {
        // Native graphics mode makes bitmap decoding and scaling real. The media provider under
        // "media" holds the single image added, so the album grid shows exactly one cell.
        PhoneCamera.install();
        Robolectric.buildContentProvider(AlbumUtilTest.MediaProvider.class).create("media");
        // 2400x1800 is expected back as 1920x1440: the same 4:3 ratio, scaled by 0.8 so the long
        // side is 1920.
        File big = jpeg("publish-big", 2400, 1800, 0x996633);
        MediaPickerTest.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, big.getPath(), "image/jpeg", 100);
        loginAs("qq-publish-6");
        ActivityController<MainActivity> main = mainScreen(null);
        main.get().switchTab(MainActivity.TAB_CAMERA);
        runUntil(() -> main.get().findViewById(R.id.tab_picture) != null);
        main.get().findViewById(R.id.tab_picture).performClick();
        runUntil(() -> main.get().findViewById(R.id.photo_list) != null
                && ((GridView) main.get().findViewById(R.id.photo_list)).getChildCount() == 1);
        GridView grid = (GridView) main.get().findViewById(R.id.photo_list);
        grid.getChildAt(0).findViewById(R.id.photo_select_item_selected_btn).performClick();
        // Drains every intent started so far, so the one after the next-step tap is the only one
        // in the queue.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // what the main screen started before (the profile form of a first login)
        }
        main.get().findViewById(R.id.ivTitleBtnRightText).performClick();
        CreateWorksActivity compose = Robolectric.buildActivity(CreateWorksActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // The first main screen is destroyed, and the intent from publishing opens a new one, as
        // after the camera tab's album.
        main.pause().stop().destroy();
        ((TextView) compose.findViewById(R.id.edit_description)).setText("big linen shirt");
        ((ActionBar) compose.findViewById(R.id.action_bar)).getRightText().performClick();
        ActivityController<MainActivity> again = mainScreen(shadowOf(compose).getNextStartedActivity());

        RecyclerView feed = again.get().findViewById(R.id.content_list);
        runUntil(() -> feed.getChildCount() > 0
                && "big linen shirt".equals(((TextView) feed.getChildAt(0).findViewById(R.id.feeds_desc)).getText().toString()));
        FeedRes res = newestInHomeFeed().res.get(0);
        // Both the served image and the sizes recorded in the resource must be the compressed
        // 1920x1440.
        BufferedImage served = ImageIO.read(new ByteArrayInputStream(load(res.url)));
        assertEquals(1920, served.getWidth());
        assertEquals(1440, served.getHeight());
        assertEquals(1920, res.width);
        assertEquals(1440, res.height);
        again.pause().stop().destroy();
    }

    @Test
    public void aWorkWithoutPicturesIsRefused() {
        loginAs("qq-publish-2");
        // No files are passed, so the work has no pictures at all.
        CreateWorksActivity compose = compose("nothing to show");
        ((ActionBar) compose.findViewById(R.id.action_bar)).getRightText().performClick();
        // Gives the toast time to post; the screen must stay open and start nothing.
        run(100);
        assertEquals(compose.getString(R.string.create_works_empty), toast());
        assertFalse(compose.isFinishing());
        assertNull(shadowOf(compose).getNextStartedActivity());
    }

    @Test
    public void failedUploadsLandInTheOutboxOnceEachAndARetryPublishesOne() {
        String uid = loginAs("qq-publish-3");
        // the photos are gone from the album before their upload; each 发布 opens a new main screen,
        // as after the camera tab's album, whose 下一步 finished the last one
        ActivityController<MainActivity> main = null;
        // Neither file exists when its upload runs, so both fail. main ends up as the screen
        // opened by the second publish.
        for (String name : new String[]{"publish-gone", "publish-gone-too"}) {
            CreateWorksActivity compose = compose("lost and found", new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg"));
            ((ActionBar) compose.findViewById(R.id.action_bar)).getRightText().performClick();
            main = mainScreen(shadowOf(compose).getNextStartedActivity());
        }

        Intent toOutbox = next(main.get());
        // a first login also asks for the profile
        while (!OutboxActivity.class.getName().equals(toOutbox.getComponent().getClassName())) {
            toOutbox = next(main.get());
        }
        // Built from the intent the main screen started, so it lists the current user's failed
        // works.
        OutboxActivity outbox = Robolectric.buildActivity(OutboxActivity.class, toOutbox).setup().get();
        RecyclerView rows = outbox.findViewById(R.id.recyclerview);
        assertEquals(2, rows.getChildCount());
        assertEquals("上传失败", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());

        // The files are written only now, so a retry finds them; each successful retry removes its
        // row, taking two rows to one and then to none.
        jpeg("publish-gone", 40, 30, 0x22cc22);
        jpeg("publish-gone-too", 40, 30, 0x22cc22);
        rows.getChildAt(0).findViewById(R.id.img_refresh).performClick();
        runUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.img_refresh).performClick();
        runUntil(() -> rows.getChildCount() == 0);
        FeedDisplay work = newestInHomeFeed();
        assertEquals(uid, work.author_id);
        // Both works share this description, so either one being newest satisfies the check.
        assertEquals("lost and found", work.description);
        main.pause().stop().destroy();
    }

    @Test
    public void deletingAFailedWorkRemovesItsRow() {
        loginAs("qq-publish-4");
        // A copy-on-write list lets the observer add states while the wait reads them.
        List<Integer> states = new CopyOnWriteArrayList<>();
        Observer observer = (o, data) -> states.add(((UploadProcessData) data).mState);
        CreateWorksManager.getInstance().addCreateWorksObserver(observer);
        CreateWorksActivity compose = compose("never sent", new File(RuntimeEnvironment.getApplication().getCacheDir(), "publish-none.jpg"));
        ((ActionBar) compose.findViewById(R.id.action_bar)).getRightText().performClick();
        // The outbox is opened only once a failed state was reported, so its one row exists.
        runUntil(() -> states.contains(LocalWorksInfo.STATE_FAILED));
        CreateWorksManager.getInstance().removeCreateWorksObserver(observer);

        OutboxActivity outbox = Robolectric.buildActivity(OutboxActivity.class).setup().get();
        RecyclerView rows = outbox.findViewById(R.id.recyclerview);
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.img_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        run(100);
        assertEquals(0, rows.getChildCount());
        // The in-memory list is checked at once, while the stored LocalWorksInfo rows are waited
        // for before the assert.
        assertTrue(CreateWorksManager.getInstance().getUncompletedWorks().isEmpty());
        runUntil(() -> FashionStyleApp.getAppRuntime().getEntityManager().query(LocalWorksInfo.class).isEmpty());
        assertTrue(FashionStyleApp.getAppRuntime().getEntityManager().query(LocalWorksInfo.class).isEmpty());
    }

    @Test
    public void theAvatarUploadChangesTheUrlOfTheUser() throws Exception {
        String uid = loginAs("qq-publish-5");
        // Built without an intent, so it edits the logged-in user's existing profile rather than
        // being a first-login form.
        PersonalEditActivity edit = Robolectric.buildActivity(PersonalEditActivity.class).setup().get();
        edit.findViewById(R.id.img_head).performClick();
        Intent toPicker = shadowOf(edit).getNextStartedActivity();
        File face = jpeg("publish-face", 32, 32, 0xcc9966);
        // The picker's answer carries one path under "PhotoConst.PHOTO_PATHS".
        shadowOf(edit).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putExtra("PhotoConst.PHOTO_PATHS", face.getPath()));
        edit.findViewById(R.id.tv_done).performClick();
        runUntil(edit::isFinishing);
        assertTrue(edit.isFinishing());

        String url = call("Style.UserDataServer.UserDataObj", "GetUserData", new ReqGetUserData(uid), RspGetUserData.class)
                .base_info.figureurl;
        // The user's figureurl must serve the 32x32 file unchanged.
        assertArrayEquals(Files.readAllBytes(face.toPath()), load(url));
    }
}
