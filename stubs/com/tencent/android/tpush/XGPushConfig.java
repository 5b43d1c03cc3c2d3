// Stand-in for the XG push SDK (com.tencent.android.tpush): its configuration. Only the debug switch is kept,
// which makes the stand-in log what it does.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static volatile boolean debug;

    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }
}
