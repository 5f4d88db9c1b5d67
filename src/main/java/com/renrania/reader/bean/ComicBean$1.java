package com.renrania.reader.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator behind ComicBean.CREATOR. newArray returns an array filled with nulls.
 */
final class ComicBean$1
implements Parcelable.Creator<ComicBean> {
    ComicBean$1() {
    }

    @Override
    public ComicBean createFromParcel(Parcel source) {
        return new ComicBean(source);
    }

    @Override
    public ComicBean[] newArray(int size) {
        return new ComicBean[size];
    }
}
