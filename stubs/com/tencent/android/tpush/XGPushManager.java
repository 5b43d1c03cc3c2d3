// Stand-in for the XG push SDK (com.tencent.android.tpush): registering always succeeds, with a device token made
// once and kept in this app's preferences; notification styles and the notification hook are kept for the pushes
// that XGPushBaseReceiver is handed. Nothing arrives from outside.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class XGPushManager {

    private static final Map<Integer, XGPushNotificationBuilder> builders =
            new ConcurrentHashMap<Integer, XGPushNotificationBuilder>();

    private static volatile XGPushNotifactionCallback notifactionCallback;

    /**
     * The callback's onSuccess gets the token on the main looper; the result is also broadcast to the app's
     * XGPushBaseReceiver as its onRegisterResult.
     */
    public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
        final Context appContext = context.getApplicationContext();
        final String token = tokenOf(appContext);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                log("registered account " + account + ", token " + token);
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
                Intent result = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
                result.setPackage(appContext.getPackageName());
                result.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, XGPushBaseReceiver.FEEDBACK_REGISTER);
                result.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
                result.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
                result.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account);
                appContext.sendBroadcast(result);
            }
        });
    }

    public static void setPushNotificationBuilder(Context context, int id, XGPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }

    static XGPushNotificationBuilder notificationBuilder(int id) {
        return builders.get(id);
    }

    static XGPushNotifactionCallback notifactionCallback() {
        return notifactionCallback;
    }

    static void log(String text) {
        if (XGPushConfig.debug) {
            Log.d("XGPush", text);
        }
    }

    private static synchronized String tokenOf(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }
}
