// Stand-in for the XG push SDK (com.tencent.android.tpush): hook that sees each notification before it is shown.
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {

    /**
     * The notification is shown only if the handler calls {@link XGNotifaction#doNotify()}.
     */
    void handleNotify(XGNotifaction notifaction);
}
