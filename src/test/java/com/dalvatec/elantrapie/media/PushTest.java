/*
 * Feeds push messages to the app through the broadcast action the push service uses and checks
 * what the app's receiver does. A pass-through message posts nothing. A notification message posts
 * a system notification and sends the app's pushreceiver broadcast, and tapping it opens a screen
 * chosen by the type number in custom_content. The login_state preference decides whether a tap
 * opens anything at all. Each deliver idles the main looper so the receiver has run before the
 * assertions.
 */
package com.dalvatec.elantrapie.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalvatec.elantrapie.ui.MineNewFriendActivity;
import com.dalvatec.elantrapie.ui.SportNotificationActivity;
import com.dalvatec.elantrapie.ui.SystemNotificationActivity;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.PushNotificationManager;
import com.tencent.android.tpush.service.XGPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A push as the push service delivers it to the app's receiver. */
    private void deliver(boolean notification, String title, String customContent) {
        // The broadcast is limited to the app's own package and carries the extras the receiver
        // reads. Only notification, title and custom_content vary between tests; content is fixed.
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .setPackage(app.getPackageName())
                .putExtra("notification", notification)
                .putExtra("builder_id", 1)
                .putExtra("title", title)
                .putExtra("content", "内容")
                .putExtra("custom_content", customContent));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification shownNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Fails unless exactly one notification is posted, so only tests that deliver a single
        // notification message can use it.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private boolean broadcastSent(String action) {
        // Scans every broadcast sent so far from the application context, matching on action
        // alone.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void registeredPushShowsNotificationAndItsTapOpensSportNotifications() throws Exception {
        PreferenceUtils.saveBoolean("login_state", true);
        // Registers for account "7". Idling lets any posted registration work run before the
        // started-service queue is read; the first service started must be XGPushService.
        PushNotificationManager.register(app, "7");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(XGPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // notification=false is a pass-through message. It must post nothing, which also keeps the
        // exactly-one check below valid.
        deliver(false, "透传", "{\"key\":\"k\"}");
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());

        deliver(true, "新的运动通知", "{\"type\":2}");
        Notification notification = shownNotification();
        assertEquals("新的运动通知", notification.extras.getString(Notification.EXTRA_TITLE));
        // Besides posting the notification, the receiver forwards the push as a broadcast with
        // this action.
        assertTrue(broadcastSent("com.dalvatec.elantrapie.pushreceiver"));

        // Sending the PendingIntent and idling runs whatever the tap leads to. With login_state
        // true and type 2, the next started activity must be the sport notification list.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SportNotificationActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void tapWithoutLoginOpensNothingAndSaysSo() throws Exception {
        // Logged out: the tap must start no activity and instead show a toast.
        PreferenceUtils.saveBoolean("login_state", false);
        deliver(true, "好友申请", "{\"type\":1}");
        shownNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapsOfTheOtherTypesOpenNewFriendsAndSystemNotifications() throws Exception {
        PreferenceUtils.saveBoolean("login_state", true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each pair is a pushed type number and the screen its tap must open: type 1 opens new
        // friends, type 4 opens system notifications.
        String[][] cases = {{"1", MineNewFriendActivity.class.getName()}, {"4", SystemNotificationActivity.class.getName()}};
        for (String[] pushed : cases) {
            deliver(true, "类型" + pushed[0], "{\"type\":" + pushed[0] + "}");
            // Notifications accumulate across iterations, so the last entry of the list is tapped
            // instead of asserting a single one.
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            shown.get(shown.size() - 1).contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pushed[1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
