// Stands in for io.rong.message.ImageMessage of the RongCloud IM SDK: a picture sent from the
// conversation screen's image and camera extensions. The full picture is uploaded to the relay
// (imageUri is its address there); a small JPEG thumbnail travels inside the message as base64.
package io.rong.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "im:image", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri imageUri;
    private String thumbnail;

    public static ImageMessage obtain(Uri imageUri, String thumbnailBase64) {
        ImageMessage message = new ImageMessage();
        message.imageUri = imageUri;
        message.thumbnail = thumbnailBase64;
        return message;
    }

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            String uri = json.optString("imageUri");
            imageUri = TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
            thumbnail = json.optString("content");
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            thumbnail = "";
        }
    }

    public ImageMessage(Parcel in) {
        imageUri = in.readParcelable(Uri.class.getClassLoader());
        thumbnail = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /** Where the full picture can be downloaded. */
    public Uri getImageUri() {
        return imageUri;
    }

    /** The thumbnail decoded, or null when there is none. */
    public Bitmap getThumbnail() {
        if (TextUtils.isEmpty(thumbnail)) {
            return null;
        }
        byte[] jpeg = Base64.decode(thumbnail, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /**
     * The thumbnail as a local file (one per thumbnail, written on first use), or null when there
     * is none or it can't be written.
     */
    public Uri getThumUri() {
        if (TextUtils.isEmpty(thumbnail)) {
            return null;
        }
        File file = new File(System.getProperty("java.io.tmpdir"),
                "thumbnail_" + Integer.toHexString(thumbnail.hashCode()) + ".jpg");
        if (!file.exists()) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(Base64.decode(thumbnail, Base64.DEFAULT));
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                return null;
            }
        }
        return Uri.fromFile(file);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("imageUri", imageUri == null ? null : imageUri.toString());
            json.put("content", thumbnail);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(imageUri, flags);
        ParcelUtils.writeToParcel(dest, thumbnail);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
