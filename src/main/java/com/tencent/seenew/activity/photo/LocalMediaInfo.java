package com.tencent.seenew.activity.photo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One photo or video of the device's media store (or one just shot). Travels between the picker,
 * the preview, the camera and the compose screen in intents: Parcelable in lists, Serializable as
 * a value of the selection HashMap.
 */
public class LocalMediaInfo implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public long _id;
    public String path;
    public String mMimeType;
    public String videoCoverPath;
    public long fileSize;
    /** Milliseconds, videos only. */
    public long mDuration;
    /** Seconds since the epoch. */
    public long modifiedDate;
    public long visableTime;
    public int mediaWidth;
    public int mediaHeight;
    /** Video rotation in degrees. */
    public int rotation;
    /** Image orientation in degrees. */
    public int orientation;
    /** 1 selected, 2 not selected, 3 last viewed. */
    public int selectStatus;
    /** Index in the preview's path list. */
    public int position;
    public int listViewPosition;
    public int thumbWidth;
    public int thumbHeight;
    public boolean isRecord;
    public boolean isSystemMeidaStore;
    /** Millionths of a degree. */
    public int latitude;
    public int longitude;
    /** The album it was read from; not carried in intents. */
    public transient String bucketId;
    public transient String bucketName;

    public LocalMediaInfo() {
    }

    protected LocalMediaInfo(Parcel in) {
        _id = in.readLong();
        path = in.readString();
        mMimeType = in.readString();
        videoCoverPath = in.readString();
        fileSize = in.readLong();
        mDuration = in.readLong();
        modifiedDate = in.readLong();
        visableTime = in.readLong();
        mediaWidth = in.readInt();
        mediaHeight = in.readInt();
        rotation = in.readInt();
        orientation = in.readInt();
        selectStatus = in.readInt();
        position = in.readInt();
        listViewPosition = in.readInt();
        thumbWidth = in.readInt();
        thumbHeight = in.readInt();
        isRecord = in.readInt() != 0;
        isSystemMeidaStore = in.readInt() != 0;
        latitude = in.readInt();
        longitude = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(path);
        dest.writeString(mMimeType);
        dest.writeString(videoCoverPath);
        dest.writeLong(fileSize);
        dest.writeLong(mDuration);
        dest.writeLong(modifiedDate);
        dest.writeLong(visableTime);
        dest.writeInt(mediaWidth);
        dest.writeInt(mediaHeight);
        dest.writeInt(rotation);
        dest.writeInt(orientation);
        dest.writeInt(selectStatus);
        dest.writeInt(position);
        dest.writeInt(listViewPosition);
        dest.writeInt(thumbWidth);
        dest.writeInt(thumbHeight);
        dest.writeInt(isRecord ? 1 : 0);
        dest.writeInt(isSystemMeidaStore ? 1 : 0);
        dest.writeInt(latitude);
        dest.writeInt(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalMediaInfo> CREATOR = new Creator<LocalMediaInfo>() {
        @Override
        public LocalMediaInfo createFromParcel(Parcel in) {
            return new LocalMediaInfo(in);
        }

        @Override
        public LocalMediaInfo[] newArray(int size) {
            return new LocalMediaInfo[size];
        }
    };

    @Override
    public String toString() {
        return "LocalMediaInfo{path=" + path + ", mime=" + mMimeType + ", " + mediaWidth + "x" + mediaHeight
                + ", duration=" + mDuration + ", selectStatus=" + selectStatus + "}";
    }
}
