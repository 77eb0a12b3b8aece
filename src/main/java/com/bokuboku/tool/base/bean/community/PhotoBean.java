package com.bokuboku.tool.base.bean.community;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo: its local path, the url it is shown from and its preview url. Picker photos hold the
 * file's path in all three.
 */
public class PhotoBean implements Parcelable {

    public String path;
    public String url;
    public String previewUrl;
    public boolean selected;

    public PhotoBean() {
    }

    public PhotoBean(Parcel in) {
        path = in.readString();
        url = in.readString();
        previewUrl = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(url);
        dest.writeString(previewUrl);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        @Override
        public PhotoBean createFromParcel(Parcel in) {
            return new PhotoBean(in);
        }

        @Override
        public PhotoBean[] newArray(int size) {
            return new PhotoBean[size];
        }
    };
}
