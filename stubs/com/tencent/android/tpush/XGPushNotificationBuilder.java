// Stand-in for the XG push SDK (com.tencent.android.tpush): common part of the notification styles that
// XGPushManager.setPushNotificationBuilder registers under an id; turns a pushed notification into an Android one.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

public abstract class XGPushNotificationBuilder {

    private static final String CHANNEL_ID = "xg_push";

    private int icon;
    private int smallIcon;
    private Uri sound;
    private int defaults;
    private int flags;

    public XGPushNotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public XGPushNotificationBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public XGPushNotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public XGPushNotificationBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    public XGPushNotificationBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    /**
     * Lets a style put its own content view on the notification.
     */
    void applyStyle(Context context, Notification.Builder builder, String title, String content) {
    }

    @SuppressWarnings("deprecation")
    Notification build(Context context, String title, String content, PendingIntent contentIntent,
                       PendingIntent deleteIntent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int statusIcon = smallIcon != 0 ? smallIcon : (icon != 0 ? icon : context.getApplicationInfo().icon);
        builder.setSmallIcon(statusIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .setDefaults(defaults);
        if (sound != null) {
            builder.setSound(sound);
        }
        applyStyle(context, builder, title, content);
        Notification notification = builder.build();
        notification.flags |= flags;
        return notification;
    }
}
