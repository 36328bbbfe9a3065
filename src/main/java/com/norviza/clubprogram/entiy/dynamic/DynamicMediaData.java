package com.norviza.clubprogram.entiy.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a dynamic or album, passed between the preview screens as a Parcelable.
 */
public class DynamicMediaData implements Parcelable {

    public static final Creator<DynamicMediaData> CREATOR = new Creator<DynamicMediaData>() {
        @Override
        public DynamicMediaData createFromParcel(Parcel in) {
            DynamicMediaData data = new DynamicMediaData();
            data.photoId = in.readString();
            return data;
        }

        @Override
        public DynamicMediaData[] newArray(int size) {
            return new DynamicMediaData[size];
        }
    };

    private String photoId;

    public String getPhotoId() {
        return photoId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoId);
    }
}
