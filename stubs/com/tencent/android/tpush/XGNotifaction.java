// Stand-in for the XG push SDK (com.tencent.android.tpush): a pushed notification waiting to be shown. doNotify puts
// it in the notification bar with the style registered under its builder id; its click and clear come back to the
// receiver that got it.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicInteger;

public class XGNotifaction {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final Context context;
    private final XGPushBaseReceiver receiver;
    private final int builderId;
    private final String title;
    private final String content;
    private final String customContent;

    XGNotifaction(Context context, XGPushBaseReceiver receiver, int builderId, String title, String content,
                  String customContent) {
        this.context = context.getApplicationContext();
        this.receiver = receiver;
        this.builderId = builderId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void doNotify() {
        int id = nextId.getAndIncrement();
        XGPushNotificationBuilder builder = XGPushManager.notificationBuilder(builderId);
        if (builder == null) {
            builder = new XGBasicPushNotificationBuilder();
        }
        Notification notification = builder.build(context, title, content,
                feedback(id * 2, XGPushClickedResult.TYPE_CLICKED),
                feedback(id * 2 + 1, XGPushClickedResult.TYPE_CLEARED));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        XGPushManager.log("notification " + id + " shown: " + title);
        receiver.onNotifactionShowedResult(context, new XGPushShowedResult(id, title, content, customContent));
    }

    private PendingIntent feedback(int requestCode, long actionType) {
        Intent intent = new Intent(context, receiver.getClass());
        intent.setAction(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, XGPushBaseReceiver.FEEDBACK_NOTIFICATION_ACTION);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, actionType);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public String toString() {
        return "XGNotifaction [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
