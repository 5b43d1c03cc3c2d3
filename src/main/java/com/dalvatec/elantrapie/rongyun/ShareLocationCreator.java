package com.dalvatec.elantrapie.rongyun;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ShareLocationMessage from a Parcel; the typed helpers back the untyped Creator methods.
 */
final class ShareLocationCreator implements Parcelable.Creator {
    public ShareLocationMessage newMessage(Parcel parcel) {
        return new ShareLocationMessage(parcel);
    }

    public ShareLocationMessage[] newMessageArray(int i) {
        return new ShareLocationMessage[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return newMessage(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newMessageArray(i);
    }
}
