package com.tencent.seenew.activity;

import android.content.Intent;

import com.qq.taf.jce.JceStruct;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.photo.LocalMediaInfo;
import com.tencent.seenew.activity.tag.FindTagActivity;
import com.tencent.seenew.managers.CreateWorksManager;
import com.tencent.seenew.managers.CreateWorksManager.UploadProcessData;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.GetHomeFeedListReq;
import com.tencent.seenew.ssomodel.Style.GetHomeFeedListRsp;
import com.tencent.seenew.ssomodel.Style.TagDisplay;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.TagEditText;
import com.tencent.view.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static com.tencent.seenew.AppTestSupport.jpeg;
import static com.tencent.seenew.AppTestSupport.loginAs;
import static com.tencent.seenew.AppTestSupport.publish;
import static com.tencent.seenew.AppTestSupport.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Composing and publishing a work: compress, ApplyUpload, the upload to the storage stand-in, PublishFeed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = FashionStyleApp.class)
public class PublishTest {

    static LocalMediaInfo photo(File f) {
        LocalMediaInfo m = new LocalMediaInfo();
        m.path = f.getPath();
        m.mMimeType = "image/jpeg";
        m.mediaWidth = 40;
        m.mediaHeight = 30;
        return m;
    }

    static CreateWorksActivity compose(LocalMediaInfo... media) {
        ArrayList<LocalMediaInfo> list = new ArrayList<>();
        for (LocalMediaInfo m : media) {
            list.add(m);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateWorksActivity.class)
                .putParcelableArrayListExtra("PhotoConst.SELECTED_PATHS", list);
        return Robolectric.buildActivity(CreateWorksActivity.class, intent).setup().get();
    }

    static FeedDisplay newestInHomeFeed() {
        AtomicReference<GetHomeFeedListRsp> rsp = new AtomicReference<>();
        GetHomeFeedListReq req = new GetHomeFeedListReq();
        req.count = 1;
        SSOManager.getInstance().sendRequest("srf_proxy", "Style.HomePageServer.HomePageObj", "GetHomeFeedList", req,
                GetHomeFeedListRsp.class, new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct request, WNSExt ext, Object data) {
                        rsp.set((GetHomeFeedListRsp) data);
                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }
                });
        runUntil(() -> rsp.get() != null);
        return rsp.get().feed_list.get(0);
    }

    @Test
    public void publishesTwoPicturesWithATextAndANewTag() throws Exception {
        String uid = loginAs("qq-publish-1");
        File red = jpeg("publish-red", 40, 30, 0xcc2222);
        File blue = jpeg("publish-blue", 40, 30, 0x2222cc);
        CreateWorksActivity compose = compose(photo(red), photo(blue));
        TagEditText text = compose.findViewById(R.id.edit_description);
        text.setText("my denim coat ");
        text.setSelection(text.length());
        // the tag picker hands back a tag to create, as its create row does
        compose.findViewById(R.id.btn_add_tag).performClick();
        Intent toPicker = shadowOf(compose).getNextStartedActivity();
        assertEquals(FindTagActivity.class.getName(), toPicker.getComponent().getClassName());
        TagDisplay created = new TagDisplay();
        created.id = "#denim-1";
        created.name = "denim-1";
        created.type = 3;
        shadowOf(compose).receiveResult(toPicker, android.app.Activity.RESULT_OK, new Intent().putExtra("FeedTagChoice", created));

        List<Integer> states = new CopyOnWriteArrayList<>();
        CreateWorksManager.getInstance().addCreateWorksObserver((o, data) -> states.add(((UploadProcessData) data).mState));
        ((ActionBar) compose.findViewById(R.id.action_bar)).getRightText().performClick();
        Intent toMain = shadowOf(compose).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(1, toMain.getIntExtra("mainAct.switchTab", 0));
        assertTrue(compose.isFinishing());

        runUntil(() -> states.contains(2));
        FeedDisplay work = newestInHomeFeed();
        assertEquals(uid, work.author_id);
        assertEquals(1, work.tag.size());
        assertEquals("denim-1", work.tag.get(0).name);
        assertEquals("my denim coat #" + work.tag.get(0).id + " ", work.description);
        assertEquals(2, work.res.size());
        assertArrayEquals(Files.readAllBytes(red.toPath()), load(work.res.get(0).url));
        assertArrayEquals(Files.readAllBytes(blue.toPath()), load(work.res.get(1).url));
    }

    static byte[] load(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
