// Stand-in for the image picker library's picked media item (the app's fork is not served). Written from
// the callers: they read getPath() and isVideo() from the "selectMedias" result list.
package com.lcw.library.imagepicker.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaFile implements Parcelable {
    private final String path;
    private final String mimeType;
    private final long duration;

    public MediaFile(String path, String mimeType, long duration) {
        this.path = path;
        this.mimeType = mimeType;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    /** Length of a video in ms (0: a picture, or not known). */
    public long getDuration() {
        return duration;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeLong(duration);
    }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in.readString(), in.readString(), in.readLong());
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
