/*
 * A parcelable audio item with no fields: writeToParcel writes nothing and createFromParcel reads
 * nothing, so a parcelled item comes back as a new, empty item.
 */
package com.mivorio.dev709128.app799755;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio item that AudioServiceReceiver keeps when playback pauses.
 */
public class AudioItem implements Parcelable {

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
