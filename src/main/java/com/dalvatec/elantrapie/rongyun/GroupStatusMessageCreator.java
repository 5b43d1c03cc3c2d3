/*
 * Rebuilds GroupStatusMessage objects from a Parcel for Android's Parcelable machinery. The two
 * overrides delegate to createMessage, which calls the Parcel constructor, and to createArray,
 * which allocates a null-filled array of the given size.
 */
package com.dalvatec.elantrapie.rongyun;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupStatusMessageCreator
        implements Parcelable.Creator<GroupStatusMessage> {

    public GroupStatusMessage createMessage(Parcel source) {
        return new GroupStatusMessage(source);
    }

    public GroupStatusMessage[] createArray(int size) {
        return new GroupStatusMessage[size];
    }

    @Override
    public GroupStatusMessage createFromParcel(Parcel source) {
        return createMessage(source);
    }

    @Override
    public GroupStatusMessage[] newArray(int size) {
        return createArray(size);
    }
}
