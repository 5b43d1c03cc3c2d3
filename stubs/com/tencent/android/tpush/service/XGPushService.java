// Stand-in for the XG push SDK's background service (com.tencent.android.tpush.service.XGPushService). Nothing
// arrives from outside, so there is no connection to keep: the service does nothing.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
