/*
 * Carries one text field as a persisted IM message. encode writes it as a UTF-8 JSON object under
 * the key content, and the byte[] constructor reads it back from the same shape. writeToParcel and
 * the Parcel constructor move the same single string through a Parcel.
 */
package com.dalvatec.elantrapie.rongyun;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群成员变化的提示消息（谁加入、谁被移出），在会话中居中显示
 */
@MessageTag(value = "liandong:groupStatus", flag = MessageTag.ISPERSISTED)
public class GroupStatusMessage extends MessageContent {

    private String content;

    public GroupStatusMessage() {
    }

    public static GroupStatusMessage obtain(String content) {
        GroupStatusMessage message = new GroupStatusMessage();
        message.content = content;
        return message;
    }

    public GroupStatusMessage(byte[] data) {
        try {
            // A missing content key gives optString's default rather than null. Malformed JSON is
            // logged and leaves content null.
            content = new JSONObject(new String(data, "UTF-8")).optString("content");
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        } catch (UnsupportedEncodingException e) {
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        // Stays null if building or encoding the JSON fails, so encode can return null.
        byte[] data = null;
        try {
            jsonObj.put("content", content);
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        } catch (UnsupportedEncodingException e) {
        }
        return data;
    }

    public GroupStatusMessage(Parcel in) {
        // Reads exactly the one string that writeToParcel writes. The two must stay in step if
        // fields are added.
        content = ParcelUtils.readFromParcel(in);
    }

    public static final Parcelable.Creator<GroupStatusMessage> CREATOR = new GroupStatusMessageCreator();

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
    }
}
