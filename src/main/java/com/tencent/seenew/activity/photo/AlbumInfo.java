package com.tencent.seenew.activity.photo;

/** One album (a media-store bucket, or the recent album) in the album list. */
public class AlbumInfo {
    public String _id;
    public String name;
    public int mMediaFileCount;
    /** The newest item, shown as the album's cover. */
    public LocalMediaInfo mCoverInfo;
}
