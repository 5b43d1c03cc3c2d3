// Stand-in for the XG push SDK (com.tencent.android.tpush): the plain notification style (system layout with
// title and content).
package com.tencent.android.tpush;

public class XGBasicPushNotificationBuilder extends XGPushNotificationBuilder {
}
