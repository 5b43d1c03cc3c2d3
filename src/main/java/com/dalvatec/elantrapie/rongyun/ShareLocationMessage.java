/*
 * Defines a persisted custom RongIM message for sharing a location. It carries a message text, an
 * activity id, a conversation title and optional sender user info. encode and the byte[]
 * constructor convert to and from UTF-8 JSON. writeToParcel and the Parcel constructor write and
 * read the same four values in a fixed order. obtain builds an outgoing message with the three
 * text fields and no user info.
 */
package com.dalvatec.elantrapie.rongyun;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "liandong:shareLocation", flag = MessageTag.ISPERSISTED)//定义消息类型
public class ShareLocationMessage extends MessageContent {

    private String message;
    private String activity_id;
    private String conversationTitle;

    public ShareLocationMessage(byte[] data) {

        try {
            // A decoding failure does not throw. It leaves the fields set so far and the rest
            // unset, and a JSON error is logged.
            String jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonStr);

            // The decoded text is always this fixed string, whatever "message" the JSON carries;
            // optString turns missing keys into empty strings.
            setMessage("共享位置");
            setActivity_id(jsonObj.optString("activity_id"));
            setConversationTitle(jsonObj.optString("conversationTitle"));

            // User info is applied only when the incoming JSON includes a "user" object.
            if (jsonObj.has("user")){
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        } catch (UnsupportedEncodingException e1) {
        }

    }

    public static ShareLocationMessage obtain(String message, String activity_id, String conversationTitle) {
        ShareLocationMessage shareMessage = new ShareLocationMessage();
        shareMessage.message = message;
        shareMessage.activity_id = activity_id;
        shareMessage.conversationTitle = conversationTitle;
        return shareMessage;
    }

    public ShareLocationMessage() {

    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        // Stays null, and is returned as null, only if the UTF-8 conversion fails.
        byte[] data = null;
        try {
            jsonObj.put("message", message);
            jsonObj.put("activity_id", activity_id);
            jsonObj.put("conversationTitle", conversationTitle);

            // A null user is omitted, so the decoding side sees no "user" key.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Reads in the same order writeToParcel writes: message, activity_id, conversationTitle, then
     * user info. Changing one order without the other shifts every field.
     */
    public ShareLocationMessage(Parcel in){
        setMessage(ParcelUtils.readFromParcel(in));
        setActivity_id(ParcelUtils.readFromParcel(in));
        setConversationTitle(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Required by Parcelable so Android can recreate the message from a Parcel.
     */
    public static final Parcelable.Creator<ShareLocationMessage> CREATOR = new ShareLocationCreator();

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, activity_id);
        ParcelUtils.writeToParcel(dest, conversationTitle);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }
}
