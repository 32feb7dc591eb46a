/*
 * Images compare and hash by path alone, so two instances for one file with different names count
 * as the same; the picker's selection relies on this for contains and remove.
 */
package com.cyrira.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/** An image file: its name and absolute path. */
public class Image implements Parcelable {
    private final String name;
    private final String path;

    public Image(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Image && ((Image) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is written before the path; createFromParcel reads them back in that order,
        // because Java evaluates constructor arguments from left to right.
        dest.writeString(name);
        dest.writeString(path);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in.readString(), in.readString());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
