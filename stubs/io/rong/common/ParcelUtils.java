// Stands in for io.rong.common.ParcelUtils of the RongCloud IM SDK: the null-safe Parcel helpers
// that the app's own message types (rongyun/ShareLocationMessage, GroupStatusMessage) use.
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }

    /** Reads what writeToParcel(Parcel, T) wrote; null when null was written. */
    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> type) {
        return in.readParcelable(type.getClassLoader());
    }

    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static <T extends Parcelable> void writeToParcel(Parcel out, T value) {
        out.writeParcelable(value, 0);
    }
}
