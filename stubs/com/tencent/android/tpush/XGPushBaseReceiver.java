// Stand-in for the XG push SDK (com.tencent.android.tpush): the receiver base class that turns a delivered push
// intent into the app receiver's callbacks.
//   action com.tencent.android.tpush.action.PUSH_MESSAGE, extras "title", "content", "custom_content":
//     a text message (onTextMessage); with boolean extra "notification" true it is a notification instead, styled
//     by the builder registered under int extra "builder_id" (a plain one when none), passed to the
//     XGPushNotifactionCallback if one is set (shown when it calls doNotify), else shown at once; once shown,
//     onNotifactionShowedResult. Clicking or clearing it comes back as onNotifactionClickedResult.
//   action com.tencent.android.tpush.action.FEEDBACK, extra "feedback" = "register" (extras "error_code",
//     "token", "account"): onRegisterResult; = "notification_action" (long extra "action_type", 0 clicked,
//     2 cleared, plus title/content/custom_content): onNotifactionClickedResult.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String EXTRA_NOTIFICATION = "notification";
    static final String EXTRA_BUILDER_ID = "builder_id";
    static final String EXTRA_FEEDBACK = "feedback";
    static final String FEEDBACK_REGISTER = "register";
    static final String FEEDBACK_NOTIFICATION_ACTION = "notification_action";
    static final String EXTRA_ERROR_CODE = "error_code";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_ACCOUNT = "account";
    static final String EXTRA_ACTION_TYPE = "action_type";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            if (intent.getBooleanExtra(EXTRA_NOTIFICATION, false)) {
                XGNotifaction notifaction = new XGNotifaction(context, this,
                        intent.getIntExtra(EXTRA_BUILDER_ID, 0), title, content, customContent);
                XGPushNotifactionCallback callback = XGPushManager.notifactionCallback();
                if (callback != null) {
                    callback.handleNotify(notifaction);
                } else {
                    notifaction.doNotify();
                }
            } else {
                XGPushManager.log("text message: " + title);
                onTextMessage(context, new XGPushTextMessage(title, content, customContent));
            }
        } else if (ACTION_FEEDBACK.equals(action)) {
            String feedback = intent.getStringExtra(EXTRA_FEEDBACK);
            if (FEEDBACK_REGISTER.equals(feedback)) {
                onRegisterResult(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0), new XGPushRegisterResult(
                        intent.getStringExtra(EXTRA_TOKEN), intent.getStringExtra(EXTRA_ACCOUNT)));
            } else if (FEEDBACK_NOTIFICATION_ACTION.equals(feedback)) {
                onNotifactionClickedResult(context, new XGPushClickedResult(
                        intent.getLongExtra(EXTRA_ACTION_TYPE, XGPushClickedResult.TYPE_CLICKED),
                        title, content, customContent));
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
