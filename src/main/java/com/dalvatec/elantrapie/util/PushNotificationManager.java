/*
 * Registers the device with Tencent XG push and installs two notification styles that pushes can
 * select by number. Style 1 is a basic notification whose icon depends on the Android version.
 * Style 2 fills a custom layout and clears itself when tapped. register is the entry point: it
 * registers with the access id, starts the XG push service and then installs both builders. Both
 * styles use the alarm ringtone and the default vibration.
 */
package com.dalvatec.elantrapie.util;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import com.dalvatec.elantrapie.R;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

public class PushNotificationManager {

    /**
     * 初始化基础消息框
     *
     * @param context 上下文
     */
    public static void initBasicNotification(Context context) {
        XGBasicPushNotificationBuilder build = new XGBasicPushNotificationBuilder();

        //判断当前的安卓系统是否是5.0以上版本。
        boolean isVersion_5Up = Build.VERSION.SDK_INT >= 21;

        //设置消息框的图片 判断系统版本设置资源文件不同的图片
        build.setIcon(isVersion_5Up ? R.drawable.liandong_white : R.drawable.ic_lancher_low_smallicon)
        //设置消息框的音效
        .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM))
        //设置消息框默认震动
        .setDefaults(Notification.DEFAULT_VIBRATE);

        //根据版本的不同，设置小图标的不同
        build.setSmallIcon(isVersion_5Up ? R.drawable.liandong_white : R.drawable.ic_lancher_low_smallicon);
        //设置编号为1的消息框样式
        XGPushManager.setPushNotificationBuilder(context, 1, build);
    }

    //初始化自定义消息框
    private static void initCustomNotification(Context context) {
        XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();

        build
                //设置消息框的音效
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM))
                //设置消息框默认震动
                .setDefaults(Notification.DEFAULT_VIBRATE)
                //设置点击后自动清除
                .setFlags(Notification.FLAG_AUTO_CANCEL);

        //设置自定义的资源文件
        build.setLayoutId(R.layout.notification);
        // Tells the builder which views in the custom layout receive each push's text, title, icon
        // image and time.
        build.setLayoutTextId(R.id.content);
        build.setLayoutTitleId(R.id.title);
        build.setLayoutIconId(R.id.icon);
        build.setLayoutIconDrawableId(R.drawable.ic_lancher);
        // setIcon supplies the notification's own icon, which is separate from the image drawn
        // inside the layout by setLayoutIconDrawableId.
        build.setIcon(R.drawable.liandong_white);
        build.setLayoutTimeId(R.id.time);
        //设置编号为2的自定义消息框样式
        XGPushManager.setPushNotificationBuilder(context, 2, build);
    }

    /**
     * 初始化信鸽的注册和通知
     */
    public static void register(Context context, String accessId) {

        XGPushConfig.enableDebug(context, true);
        // The registration result arrives later in PushOperateCallback, which logs the data on
        // success and does nothing on failure.
        XGPushManager.registerPush(context, accessId, new PushOperateCallback());

        //启动信鸽服务
        context.startService(new Intent(context, XGPushService.class));

        //初始化基础消息框的样式
        initBasicNotification(context);
        //初始化自定义消息框的样式
        initCustomNotification(context);
    }
}
