package com.norviza.clubprogram.entiy.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo or video (a URL or local path in photo) of a dynamic or album, passed between the
 * preview screens as a Parcelable.
 */
public class DynamicMediaData implements Parcelable {

    public static final Creator<DynamicMediaData> CREATOR = new Creator<DynamicMediaData>() {
        @Override
        public DynamicMediaData createFromParcel(Parcel in) {
            DynamicMediaData data = new DynamicMediaData();
            data.photoId = in.readString();
            data.photo = in.readString();
            return data;
        }

        @Override
        public DynamicMediaData[] newArray(int size) {
            return new DynamicMediaData[size];
        }
    };

    private String photoId;
    private String photo;

    public String getPhotoId() {
        return photoId;
    }

    public String getPhoto() {
        return photo;
    }

    /** A video is told by its URL or path, as the media screens do ("mp4"). */
    public boolean isVideo() {
        return photo != null && photo.contains("mp4");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoId);
        dest.writeString(photo);
    }
}
