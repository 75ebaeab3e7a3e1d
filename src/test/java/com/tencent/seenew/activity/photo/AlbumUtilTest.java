/*
 * Backs MediaStore's external images and video uris with an in-memory SQLite provider registered
 * under the media authority, fills it in setUp with three photos and two videos across two
 * buckets, and checks what AlbumUtil reads back. The provider and its rows are built again before
 * each test, so no state is carried between tests. The checks cover the newest-first order of an
 * album's media, the count limit, the type and duration filters, the album list with its counts
 * and cover, and reading one image by its uri.
 */
package com.tencent.seenew.activity.photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The album read from a media store of two albums (photos and videos). */
@RunWith(RobolectricTestRunner.class)
public class AlbumUtilTest {

    /** A media store over SQLite: content://media/external/{images|video}/media[/id]. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created in onCreate with a null path, so the database lives only in memory.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"images", "video"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT,"
                        + " date_modified INTEGER, _size INTEGER, width INTEGER, height INTEGER, orientation INTEGER,"
                        + " duration INTEGER, latitude REAL, longitude REAL, bucket_id TEXT, bucket_display_name TEXT,"
                        + " title TEXT, _display_name TEXT, datetaken INTEGER)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> segments = uri.getPathSegments();
            if (segments.size() > 3) {
                selection = "_id=" + Long.parseLong(segments.get(3));
            }
            return db.query(segments.get(1), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the table uri with the new row id appended, which query then reads back
            // through its id branch.
            return uri.buildUpon().appendPath(String.valueOf(db.insert(uri.getPathSegments().get(1), null, values))).build();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Uri of the first camera photo, kept so the test can read that one row back by its uri.
     */
    private Uri camera1;

    /**
     * Every row gets the same size, a 640 x 480 size and latitude 22.5; bucket "1" is named Camera
     * and any other bucket WeChat.
     */
    private Uri add(Uri table, String path, String mime, long date, long duration, String bucket) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("mime_type", mime);
        v.put("date_modified", date);
        v.put("_size", 1000);
        v.put("width", 640);
        v.put("height", 480);
        v.put("duration", duration);
        v.put("latitude", 22.5);
        v.put("bucket_id", bucket);
        v.put("bucket_display_name", bucket.equals("1") ? "Camera" : "WeChat");
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, v);
    }

    @Before
    public void setUp() {
        // Registering under the media authority makes the content resolver send the MediaStore
        // uris below to this provider.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI, videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The date_modified values 100 to 500 interleave photos and videos, so the files sort
        // newest first as 5, 4, 3, 2, 1. One video lasts 4000 and the other 400000, above the
        // 300000 limit used below.
        camera1 = add(images, "/sdcard/DCIM/1.jpg", "image/jpeg", 100, 0, "1");
        add(images, "/sdcard/DCIM/3.jpg", "image/jpeg", 300, 0, "1");
        add(images, "/sdcard/WeChat/5.png", "image/png", 500, 0, "2");
        add(videos, "/sdcard/DCIM/2.mp4", "video/mp4", 200, 4000, "1");
        add(videos, "/sdcard/WeChat/4.mp4", "video/mp4", 400, 400000, "2");
    }

    private static String paths(List<LocalMediaInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (LocalMediaInfo info : list) {
            // Each entry is the file name followed by AlbumUtil's media type: 0 for these photos
            // and 1 for these videos, as in "5.png0".
            sb.append(info.path.substring(info.path.lastIndexOf('/') + 1)).append(AlbumUtil.getMediaType(info)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void albumMediasNewestFirstFilteredAndCapped() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // Judging by the results below, filter 3 passes photos and videos, filter 1 only photos
        // and filter 2 only videos.
        MediaFileFilter all = MediaFileFilter.MEDIA_FILTER_MAP.get(3);
        assertEquals("5.png0 4.mp41 3.jpg0 2.mp41 1.jpg0",
                paths(AlbumUtil.getAlbumMedias(ctx, "$RecentAlbumId", "最近照片", -1, all, Long.MAX_VALUE)));
        // A limit of 3 keeps the three newest; the -1 above returns all five.
        assertEquals("5.png0 4.mp41 3.jpg0",
                paths(AlbumUtil.getAlbumMedias(ctx, "$RecentAlbumId", "最近照片", 3, all, Long.MAX_VALUE)));
        // photos only (the avatar picker), and videos over the duration limit left out
        assertEquals("5.png0 3.jpg0 1.jpg0", paths(AlbumUtil.getAlbumMedias(ctx, "$RecentAlbumId", "最近照片", -1,
                MediaFileFilter.MEDIA_FILTER_MAP.get(1), Long.MAX_VALUE)));
        // Bucket 1 alone, newest first: its two photos and its 4000-long video.
        assertEquals("3.jpg0 2.mp41 1.jpg0", paths(AlbumUtil.getAlbumMedias(ctx, "1", "Camera", -1, all, 300000)));
        List<LocalMediaInfo> video = AlbumUtil.getAlbumMedias(ctx, "2", "WeChat", -1, MediaFileFilter.MEDIA_FILTER_MAP.get(2), Long.MAX_VALUE);
        assertEquals(400000, video.get(0).mDuration);
        // The stored latitude 22.5 comes back multiplied by one million, as 22500000.
        assertEquals(22500000, video.get(0).latitude);

        List<AlbumInfo> albums = AlbumUtil.getAlbumList(ctx, all);
        // Three albums: the recent album over all five media, then one per bucket; the recent
        // album's cover is its newest item, 5.png.
        assertEquals(3, albums.size());
        assertEquals("最近照片 5 WeChat 2 Camera 3", albums.get(0).name + " " + albums.get(0).mMediaFileCount + " "
                + albums.get(1).name + " " + albums.get(1).mMediaFileCount + " " + albums.get(2).name + " " + albums.get(2).mMediaFileCount);
        assertEquals("/sdcard/WeChat/5.png", albums.get(0).mCoverInfo.path);

        // the camera's saved photo read back by its uri
        assertEquals("/sdcard/DCIM/1.jpg", AlbumUtil.queryOneImage(ctx, camera1).path);
    }
}
