/*
 * Tests the album picker, its full-screen preview, the avatar crop and the video cover screens
 * under Robolectric. The test fills MediaStore through a test content provider with addMedia, or
 * writes files into the cache folder, before starting a screen. Robolectric does not launch
 * activities on its own, so each hand-off is done by hand. The test reads the intent the screen
 * asked to start, builds that activity from it, and passes its result back with receiveResult.
 * Video playback and frame grabbing come from Robolectric's media shadows, registered per file
 * path. The local runUntil pumps the main looper while background loading continues.
 */
package com.tencent.seenew.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.photo.AlbumUtilTest;
import com.tencent.seenew.activity.photo.LocalMediaInfo;
import com.tencent.seenew.activity.photo.LocalVideo.IMediaPlayer;
import com.tencent.seenew.activity.photo.PhotoCropActivity;
import com.tencent.seenew.activity.photo.PhotoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static com.tencent.seenew.AppTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking media from the album, previewing it, cropping an avatar and choosing a video cover. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = FashionStyleApp.class)
public class MediaPickerTest {

    /**
     * Unlike AppTestSupport.runUntil, this one gives up silently after 10 s; callers check the
     * outcome with an assertion right after.
     */
    private static void runUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            SystemClock.sleep(10);
        }
    }

    /**
     * Each row gets the same size, duration and bucket, so all media fall into one album,
     * "Camera". The date_modified value sets the order: the newest, 300, comes first in the grid.
     */
    static void addMedia(android.net.Uri table, String path, String mime, long date) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("mime_type", mime);
        v.put("date_modified", date);
        v.put("_size", 1000);
        v.put("duration", 3000);
        v.put("bucket_id", "1");
        v.put("bucket_display_name", "Camera");
        // The insert goes through the content resolver, so it reaches whichever provider is
        // registered for the table's authority.
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, v);
    }

    /**
     * Writes the bytes into the app's cache folder and returns the file; the file's content only
     * matters where a decoder reads it.
     */
    private static File file(String name, byte[] data) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    @Test
    public void picksAVideoThroughThePreviewAndGoesOnToCompose() {
        // Registers the test provider under the authority "media" that MediaStore URIs use;
        // without it the inserts and the selector's queries would find no provider.
        Robolectric.buildContentProvider(AlbumUtilTest.MediaProvider.class).create("media");
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/1.jpg", "image/jpeg", 100);
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/2.jpg", "image/jpeg", 200);
        addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/sdcard/3.mp4", "video/mp4", 300);
        // as the publish entries start it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaSelectorActivity.class)
                .putExtra("PhotoConst.PHOTOLIST_KEY_SHOW_MEDIA", 3).putExtra("PhotoConst.IS_SINGLE_MODE", false)
                .putExtra("PhotoConst.MAXUM_SELECTED_NUM", 9).putExtra("PhotoConst.MAXUM_SELECTED_NUM_VIDEO", 1)
                .putExtra("PhotoConst.IS_SUPPORT_VIDEO_CHECKBOX", true).putExtra("PhotoConst.IS_FORWARD_TO_CREAT", true);
        // The selector loads media off the main thread, so the grid is empty right after setup.
        MediaSelectorActivity selector = Robolectric.buildActivity(MediaSelectorActivity.class, intent).setup().get();
        GridView grid = (GridView) selector.findViewById(R.id.photo_list);
        // The grid reaches three children only after the load has finished and the adapter has
        // been bound.
        runUntil(() -> grid.getChildCount() == 3);
        assertEquals(3, grid.getChildCount());

        // the newest item, the video, is ticked: the photos can't join it
        grid.getChildAt(0).findViewById(R.id.photo_select_item_selected_btn).performClick();
        // The right title button counts the ticked items: one video gives "下一步 1".
        assertEquals("下一步 1", ((TextView) selector.findViewById(R.id.ivTitleBtnRightText)).getText().toString());
        // With a video ticked, the photo checkbox at position 1 is disabled.
        assertFalse(grid.getChildAt(1).findViewById(R.id.photo_select_item_selected_cb).isEnabled());

        // a photo opened full screen can't be ticked either; "完成" hands back the video
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent toPreview = shadowOf(selector).getNextStartedActivity();
        // The preview is built from the exact intent the selector asked for, so it gets the same
        // extras.
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, toPreview).setup().get();
        assertEquals("2 / 3", ((TextView) preview.findViewById(R.id.title)).getText().toString());
        assertFalse(preview.findViewById(R.id.selected_btn).isEnabled());
        preview.findViewById(R.id.send_btn).performClick();
        // The preview hands back the ticked video, not the photo it was showing.
        ArrayList<LocalMediaInfo> picked = shadowOf(preview).getResultIntent().getParcelableArrayListExtra("PhotoConst.SELECTED_PATHS");
        assertEquals("/sdcard/3.mp4", picked.get(0).path);

        // The preview's result is fed back to the selector, which, because IS_FORWARD_TO_CREAT is
        // set, starts the compose screen and finishes itself.
        shadowOf(selector).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        Intent toCompose = shadowOf(selector).getNextStartedActivity();
        assertEquals(CreateWorksActivity.class.getName(), toCompose.getComponent().getClassName());
        assertEquals(1, toCompose.getParcelableArrayListExtra("PhotoConst.SELECTED_PATHS").size());
        assertTrue(selector.isFinishing());

        // the album list: the recent album and the camera's
        ListView albums = (ListView) selector.findViewById(R.id.album_list);
        // Two albums are expected: the recent album and the "Camera" bucket that every row was
        // given.
        runUntil(() -> albums.getAdapter().getCount() == 2);
        assertEquals(2, albums.getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropsTheAvatar() throws Exception {
        // A real 800×600 PNG is needed because the crop screen decodes the file; eraseColor fills
        // it with one opaque colour.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff00ff00);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        File f = file("p.png", png.toByteArray());
        // Registers stats for the external storage folder (1000 blocks, all free and available),
        // so any query about storage space gets answered.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);

        PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class,
                new Intent().putExtra("PhotoConst.SINGLE_PHOTO_PATH", f.getPath())).setup().get();
        ViewGroup box = (ViewGroup) crop.findViewById(R.id.photocrop_rootview);
        // The crop box has its two children only once the photo has been loaded and laid out.
        runUntil(() -> box.getChildCount() == 2);
        crop.findViewById(R.id.cut_btn).performClick();
        runUntil(crop::isFinishing);
        // -1 is Activity.RESULT_OK; the result names the path of the cropped file.
        assertEquals(-1, shadowOf(crop).getResultCode());
        File cut = new File(shadowOf(crop).getResultIntent().getStringExtra("PhotoConst.PHOTO_PATHS"));
        assertTrue(cut.length() > 0);
    }

    @Test
    public void choosesAVideoCover() throws Exception {
        // 100 zero bytes are enough, because the player and retriever shadows answer by data
        // source, not by file content.
        File video = file("v.mp4", new byte[100]);
        DataSource source = DataSource.toDataSource(video.getPath());
        // Registers a 5000 ms duration with no preparation delay for this path; without it the
        // shadow player would not know the file.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(source, new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        // A 64×48 frame at time 0 gives the cover screen something to save.
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

        VideoCoverActivity cover = Robolectric.buildActivity(VideoCoverActivity.class,
                new Intent().putExtra("PhotoConst.VIDEO_PATH", video.getPath())).setup().get();
        cover.findViewById(R.id.btn_done).performClick();
        runUntil(cover::isFinishing);
        Intent result = shadowOf(cover).getResultIntent();
        assertEquals(video.getPath(), result.getStringExtra("PhotoConst.VIDEO_PATH"));
        // The cover file written for the video must be non-empty.
        assertTrue(new File(result.getStringExtra("PhotoConst.VIDEO_COVER_PATH")).length() > 0);
    }

    @Test
    public void theCoverPreviewPlaysAgainAfterTheAppComesBack() throws Exception {
        File video = file("back.mp4", new byte[100]);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoCoverActivity cover = Robolectric.buildActivity(VideoCoverActivity.class,
                new Intent().putExtra("PhotoConst.VIDEO_PATH", video.getPath())).setup().get();
        // Idling lets the player prepare before the surface is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        // the surface goes away in the background and comes back on return
        SurfaceHolder holder = cover.mSurfaceView.getHolder();
        // Each registered callback sees the surface destroyed and then created again, as on
        // leaving the app and coming back.
        for (SurfaceHolder.Callback callback : shadowOf(cover.mSurfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(holder);
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After the surface comes back, the player is expected paused, with the 5000 ms duration
        // registered above still known.
        assertEquals(IMediaPlayer.STATE_PAUSED, cover.mMediaPlayer.getPlayState());
        assertEquals(5000, cover.mMediaPlayer.getDuration());
    }

    @Test
    public void aVideoThatCannotBeOpenedLeavesTheCoverScreenOpenWithAToast() {
        String gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4").getPath();
        // as on a device, the retriever refuses a file that is not there
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(gone), new IllegalArgumentException());
        VideoCoverActivity cover = Robolectric.buildActivity(VideoCoverActivity.class,
                new Intent().putExtra("PhotoConst.VIDEO_PATH", gone)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("视频文件不存在", toast());
        // The screen stays open after the toast rather than finishing.
        assertFalse(cover.isFinishing());
    }
}
