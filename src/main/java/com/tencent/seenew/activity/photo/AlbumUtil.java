/*
 * Reads photos and videos from the Android media store and groups them into albums for the picker.
 * getAlbumMedias calls query once for images and once for videos. Each query builds a SQL
 * selection and passes it to read, which walks the cursor into LocalMediaInfo objects. The two
 * lists are then merged and sorted newest first. getAlbumList uses that full list to count the
 * items in each bucket. The public sLast* and sSelect* statics are process-wide state that no
 * method here reads or writes.
 */
package com.tencent.seenew.activity.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.common.log.QLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The album model over the device's media store: albums (buckets) and their photos and videos,
 * newest first, plus the picker's remembered positions.
 */
public class AlbumUtil {
    private static final String TAG = "AlbumUtil";

    /**
     * getAlbumMedias treats this id like an empty one: it adds no bucket clause, so items come
     * from all albums.
     */
    public static final String RECENT_ALBUM_ID = "$RecentAlbumId";
    public static final String RECENT_ALBUM_NAME = "最近照片";
    /**
     * In getAlbumList this caps only the count shown on the recent album row, so 250 items show as
     * 100.
     */
    public static final int RECENT_ALBUM_LIMIT = 100;

    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    /** MIME type → media type; its size is the number of cell kinds in the grid. */
    public static final Map<String, Integer> MEDIA_TYPE_MAPS = new HashMap<>();

    static {
        // The keys are the lowercase top-level MIME type that MimeHelper.getMimeType returns as
        // element 0.
        MEDIA_TYPE_MAPS.put("image", MEDIA_TYPE_IMAGE);
        MEDIA_TYPE_MAPS.put("video", MEDIA_TYPE_VIDEO);
    }

    public static HashMap<String, Integer> sLastAlbumPhotoCountMap = new HashMap<>();
    public static HashMap<String, LinkedHashMap<String, Integer>> sSelectItemPosMap = new HashMap<>();
    public static HashMap<String, Pair<String, String>> sSelectItemAlbum = new HashMap<>();
    public static long sLastAlbumRecordTime;
    public static String sLastAlbumPath;
    public static String sLastAlbumId;
    public static String sLastAlbumName;

    private static final String BUCKET_ID = "bucket_id";
    private static final String BUCKET_NAME = "bucket_display_name";
    private static final String DURATION = "duration";
    private static final String ORIENTATION = "orientation";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    /**
     * Column order matters because read takes values by index from 0 to 11. Only index 7 differs
     * from VIDEO_PROJECTION (orientation here, duration there), and read tells the two apart by
     * that column's name.
     */
    private static final String[] IMAGE_PROJECTION = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, ORIENTATION, LATITUDE, LONGITUDE,
            BUCKET_ID, BUCKET_NAME};
    private static final String[] VIDEO_PROJECTION = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, DURATION, LATITUDE, LONGITUDE,
            BUCKET_ID, BUCKET_NAME};

    /**
     * Sorts descending by modifiedDate. Collections.sort is stable, so items with equal dates keep
     * their merge order.
     */
    private static final Comparator<LocalMediaInfo> NEWEST_FIRST = new Comparator<LocalMediaInfo>() {
        @Override
        public int compare(LocalMediaInfo a, LocalMediaInfo b) {
            return Long.compare(b.modifiedDate, a.modifiedDate);
        }
    };

    /** 0 image, 1 video, -1 when the MIME type names neither. */
    public static int getMediaType(LocalMediaInfo info) {
        // For "video/mp4" MimeHelper gives {"video","mp4"} and the map gives 1. "audio/mpeg" or a
        // null info gives -1.
        String[] mime = info == null ? null : MimeHelper.getMimeType(info.mMimeType);
        Integer type = mime == null ? null : MEDIA_TYPE_MAPS.get(mime[0]);
        return type == null ? -1 : type;
    }

    /** A URL Glide loads the item's thumbnail from (a video gives its first frame). */
    public static String generateAlbumThumbURL(LocalMediaInfo info) {
        return "file://" + info.path;
    }

    /**
     * The album's photos and videos allowed by the filter, newest first; at most limit items when
     * limit > 0; videos longer than videoDurationLimit ms are left out.
     */
    public static List<LocalMediaInfo> getAlbumMedias(Context context, String albumId, String albumName, int limit,
            MediaFileFilter filter, long videoDurationLimit) {
        List<LocalMediaInfo> result = new ArrayList<>();
        // A null or empty id, or the recent id, drops the bucket clause so all albums are read.
        boolean all = TextUtils.isEmpty(albumId) || RECENT_ALBUM_ID.equals(albumId);
        if (MediaFileFilter.showImage(filter)) {
            // The image query gets Long.MAX_VALUE, so query adds no duration clause; the image
            // projection has no duration column.
            result.addAll(query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                    all ? null : albumId, Long.MAX_VALUE, limit));
        }
        if (MediaFileFilter.showVideo(filter)) {
            result.addAll(query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                    all ? null : albumId, videoDurationLimit, limit));
        }
        // Each query already returned its newest limit rows, so the newest limit of the merged
        // list must be among them. For example, with limit 100, 100 images and 100 videos give 200
        // items, and the first 100 after sorting are kept.
        Collections.sort(result, NEWEST_FIRST);
        if (limit > 0 && result.size() > limit) {
            result = new ArrayList<>(result.subList(0, limit));
        }
        return result;
    }

    /** Every album holding media the filter allows, after the recent album; newest album first. */
    public static List<AlbumInfo> getAlbumList(Context context, MediaFileFilter filter) {
        // A limit of -1 reads every row, so the bucket counts below are complete.
        List<LocalMediaInfo> all = getAlbumMedias(context, RECENT_ALBUM_ID, RECENT_ALBUM_NAME, -1, filter, Long.MAX_VALUE);
        LinkedHashMap<String, AlbumInfo> albums = new LinkedHashMap<>();
        AlbumInfo recent = new AlbumInfo();
        recent._id = RECENT_ALBUM_ID;
        recent.name = RECENT_ALBUM_NAME;
        recent.mMediaFileCount = Math.min(all.size(), RECENT_ALBUM_LIMIT);
        // all is newest first, so element 0 is the newest item overall.
        recent.mCoverInfo = all.isEmpty() ? null : all.get(0);
        // Put in first so the LinkedHashMap returns it ahead of every bucket.
        albums.put(RECENT_ALBUM_ID, recent);
        for (LocalMediaInfo info : all) {
            String bucketId = info.bucketId;
            // Rows with a null bucket id count only toward the recent album.
            if (bucketId == null) {
                continue;
            }
            AlbumInfo album = albums.get(bucketId);
            if (album == null) {
                album = new AlbumInfo();
                album._id = bucketId;
                album.name = info.bucketName;
                // all is sorted, so the first item seen in a bucket is its newest. It becomes the
                // cover, and buckets come out in order of their newest item.
                album.mCoverInfo = info;
                albums.put(bucketId, album);
            }
            album.mMediaFileCount++;
        }
        return new ArrayList<>(albums.values());
    }

    /** The image the camera just saved, read back from the media store; null if it isn't there. */
    public static LocalMediaInfo queryOneImage(Context context, Uri uri) {
        // There is no selection or order, so the first row the provider returns for that uri is
        // taken.
        List<LocalMediaInfo> list = read(context, uri, IMAGE_PROJECTION, null, null, null, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The screen transition after finishing a picker screen: back slides out to the right. */
    public static void anim(Activity activity, boolean isBack, boolean fromBottom) {
        // fromBottom takes precedence over isBack.
        if (fromBottom) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (isBack) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }

    private static List<LocalMediaInfo> query(Context context, Uri uri, String[] projection, String bucketId,
            long videoDurationLimit, int limit) {
        // Rows of size zero are skipped by the provider.
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.SIZE + ">0");
        List<String> args = new ArrayList<>();
        if (bucketId != null) {
            selection.append(" AND " + BUCKET_ID + "=?");
            args.add(bucketId);
        }
        // Long.MAX_VALUE means no limit, so no duration clause is added. Any other value keeps
        // videos no longer than it; for example, 15000 keeps a 15 s clip.
        if (videoDurationLimit != Long.MAX_VALUE) {
            selection.append(" AND " + DURATION + "<=?");
            args.add(String.valueOf(videoDurationLimit));
        }
        return read(context, uri, projection, selection.toString(), args.toArray(new String[0]),
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC", limit);
    }

    /** At most limit rows when limit > 0 (a LIMIT in the sort order is refused by newer media stores). */
    private static List<LocalMediaInfo> read(Context context, Uri uri, String[] projection, String selection,
            String[] args, String order, int limit) {
        List<LocalMediaInfo> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, selection, args, order);
            // The limit is checked before moveToNext, so no extra row is read. Rows dropped for a
            // null path do not count toward the limit.
            while (cursor != null && (limit <= 0 || list.size() < limit) && cursor.moveToNext()) {
                LocalMediaInfo info = new LocalMediaInfo();
                info._id = cursor.getLong(0);
                info.path = cursor.getString(1);
                info.mMimeType = cursor.getString(2);
                info.modifiedDate = cursor.getLong(3);
                info.fileSize = cursor.getLong(4);
                info.mediaWidth = cursor.getInt(5);
                info.mediaHeight = cursor.getInt(6);
                // Index 7 is duration in the video projection and orientation in the image
                // projection.
                if (DURATION.equals(projection[7])) {
                    info.mDuration = cursor.getLong(7);
                } else {
                    info.orientation = cursor.getInt(7);
                }
                // Degrees become millionths of a degree, truncated toward zero.
                info.latitude = (int) (cursor.getDouble(8) * 1000000);
                info.longitude = (int) (cursor.getDouble(9) * 1000000);
                info.isSystemMeidaStore = true;
                // The fields are already filled, but the item is dropped, so callers never get a
                // null path.
                if (info.path == null) {
                    continue;
                }
                info.bucketId = cursor.getString(10);
                info.bucketName = cursor.getString(11);
                list.add(info);
            }
        } catch (RuntimeException e) {
            // A provider failure is logged and the rows read so far are returned, so callers get a
            // shorter or empty list instead of an exception.
            QLog.e(TAG, 1, "query " + uri + " failed", e);
        } finally {
            // Runs on both the normal path and the failure path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
