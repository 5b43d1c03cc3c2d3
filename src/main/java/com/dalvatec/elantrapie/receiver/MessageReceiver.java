/*
 * Handles Tencent XG push callbacks, turning them into log lines and, for notification clicks,
 * into opened screens. A clicked notification's custom content is read as JSON, and its numeric
 * type picks the activity to open. A screen opens only when the saved login_state flag is true and
 * RongManager reports a connection; otherwise a toast says which check failed. Each shown
 * notification changes the application's count and sends a broadcast. Register, unregister and tag
 * results are only turned into text, with errorCode 0 read as success.
 */
package com.dalvatec.elantrapie.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.ui.MineNewFriendActivity;
import com.dalvatec.elantrapie.ui.SportNotificationActivity;
import com.dalvatec.elantrapie.ui.SystemNotificationActivity;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送
 */

public class MessageReceiver extends XGPushBaseReceiver {
    private Intent updateListIntent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

    /**
     * The method builds a success or failure text for a tag removal, with errorCode 0 as success.
     * A null context returns before anything is logged.
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d("TPushReceiver", text);
        showMessage(context, text);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        // Both are needed: the context to start activities, and the message for its action type
        // and custom content.
        if (context == null || message == null) {
            return;
        }

        // 获取自定义key-value
        String text = "";
        // Only action type 0, a click, runs handleNotificationType, and type 2 marks a dismissal.
        // For any other action type the text stays empty, and an empty line is logged.
        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击
            // APP自己处理点击的相关动作
            handleNotificationType(context, message.getCustomContent());
            text = "通知被打开 :" + message;

        } else if (message.getActionType() == 2L) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }

        // The custom content is parsed again here, separately from handleNotificationType, only to
        // log its "key" entry. A missing or null key is skipped, and malformed JSON is printed and
        // ignored.
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d("TPushReceiver", "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("TPushReceiver", text);
        showMessage(context, text);
    }

    /**
     * Opens the screen that matches the "type" field of the custom JSON. Null or empty content, a
     * missing or null type, or a type outside 1 to 4 opens nothing. Types 2 and 3 both open
     * SportNotificationActivity. A type that cannot be read as an int makes getInt throw
     * JSONException, which is caught below.
     */
    private void handleNotificationType(Context context, String customContent) {
        if (customContent == null || customContent.length() == 0) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(customContent);
            if (!obj.isNull("type")) {
                switch (obj.getInt("type")) {
                    case 1:
                        // Every case needs a stored login_state of true, which defaults to false
                        // when unset, and a connected RongManager. Otherwise it shows a toast for
                        // whichever check failed.
                        if (PreferenceUtils.readBoolean("login_state", false)) {
                            if (RongManager.getInstance().isConnected()) {
                                Intent intentFriend = new Intent(context, MineNewFriendActivity.class);
                                // Starting an activity from a context that is not an Activity
                                // requires FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP together with
                                // SINGLE_TOP reuses an instance of the screen already in the task
                                // and closes the activities above it, instead of stacking a new
                                // copy.
                                intentFriend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentFriend.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentFriend.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intentFriend);
                            } else {
                                SingleToast.showToast("登录异常，请重试");
                            }
                        } else {
                            SingleToast.showToast("您还未登录，请先登录");
                        }
                        break;
                    case 2:
                        if (PreferenceUtils.readBoolean("login_state", false)) {
                            if (RongManager.getInstance().isConnected()) {
                                Intent intentSport = new Intent(context, SportNotificationActivity.class);
                                intentSport.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentSport.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentSport.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intentSport);
                            } else {
                                SingleToast.showToast("登录异常，请重试");
                            }
                        } else {
                            SingleToast.showToast("您还未登录，请先登录");
                        }
                        break;
                    // Type 3 opens the same SportNotificationActivity as type 2, under the same
                    // two checks.
                    case 3:
                        if (PreferenceUtils.readBoolean("login_state", false)) {
                            if (RongManager.getInstance().isConnected()) {
                                Intent intentChat = new Intent(context, SportNotificationActivity.class);
                                intentChat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentChat.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentChat.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intentChat);
                            } else {
                                SingleToast.showToast("登录异常，请重试");
                            }
                        } else {
                            SingleToast.showToast("您还未登录，请先登录");
                        }
                        break;
                    // Type 4 opens SystemNotificationActivity under the same login and connection
                    // checks as the other types.
                    case 4:
                        if (PreferenceUtils.readBoolean("login_state", false)) {
                            if (RongManager.getInstance().isConnected()) {
                                Intent intentSystem = new Intent(context, SystemNotificationActivity.class);
                                intentSystem.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentSystem.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentSystem.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intentSystem);
                            } else {
                                SingleToast.showToast("登录异常，请重试");
                            }
                        } else {
                            SingleToast.showToast("您还未登录，请先登录");
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        Log.e("TPushReceiver", "onNotifactionShowedResult:" + "XGPushShowedResult:" + message);
        // The count changes before the broadcast, so receivers of
        // com.dalvatec.elantrapie.pushreceiver read the new count.
        PieApplication.getInstance().changeCount();
        // The intent carries only an action and no extras. It tells receivers that a notification
        // was shown, not what the notification held.
        Intent i = new Intent();
        i.setAction("com.dalvatec.elantrapie.pushreceiver");
        context.sendBroadcast(i);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // A null context or a null result returns before anything is logged.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // errorCode 0 gives the success text, and any other code is included in the failure text.
        if (errorCode == 0) {
            text = message + "注册成功";
            message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d("TPushReceiver", text);
        showMessage(context, text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // As with tag deletion, errorCode 0 reads as success, and any other code is put into the
        // failure text.
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d("TPushReceiver", text);
        showMessage(context, text);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // 获取自定义key-value
        String text = "收到消息:" + message.toString();
        // Every text message is logged through its toString(). Its custom JSON is only checked for
        // a "key" entry, which is logged when present, and parse errors are printed and ignored.
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d("TPushReceiver", "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("TPushReceiver", text);
        showMessage(context, text);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        // The unregister result is logged through LogUtil with its own tag, unlike the Log.d calls
        // in the other callbacks.
        LogUtil.log("TPushReceiver反注册", text);
        showMessage(context, text);
    }

    private void showMessage(Context mActivity, String text) {
    }
}
