/*
 * Turns the picker's show-media value into bit tests: bit 1 for images and bit 2 for videos, so 3
 * shows both.
 */
package com.tencent.seenew.activity.photo;

import java.util.HashMap;
import java.util.Map;

/**
 * Which media the album shows, by the picker's PHOTOLIST_KEY_SHOW_MEDIA value: 1 photos, 2 videos,
 * 3 both.
 */
public class MediaFileFilter {
    public static final int SHOW_IMAGE = 1;
    public static final int SHOW_VIDEO = 2;
    public static final int SHOW_ALL = SHOW_IMAGE | SHOW_VIDEO;

    /**
     * One shared filter for each known value, looked up by the raw setting.
     */
    public static final Map<Integer, MediaFileFilter> MEDIA_FILTER_MAP = new HashMap<>();

    static {
        MEDIA_FILTER_MAP.put(SHOW_IMAGE, new MediaFileFilter(SHOW_IMAGE));
        MEDIA_FILTER_MAP.put(SHOW_VIDEO, new MediaFileFilter(SHOW_VIDEO));
        MEDIA_FILTER_MAP.put(SHOW_ALL, new MediaFileFilter(SHOW_ALL));
    }

    private final int mShowMedia;

    public MediaFileFilter(int showMedia) {
        mShowMedia = showMedia;
    }

    public boolean showImage() {
        // For example, SHOW_ALL (3) & 1 is nonzero, so images show, while SHOW_VIDEO (2) & 1 is 0.
        return (mShowMedia & SHOW_IMAGE) != 0;
    }

    public boolean showVideo() {
        return (mShowMedia & SHOW_VIDEO) != 0;
    }

    /** A null filter shows everything. */
    static boolean showImage(MediaFileFilter filter) {
        return filter == null || filter.showImage();
    }

    /**
     * As with showImage(filter), a null filter means videos show too.
     */
    static boolean showVideo(MediaFileFilter filter) {
        return filter == null || filter.showVideo();
    }
}
