// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): there is no analytics service, so it
// does nothing.
package com.umeng.analytics;

public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }
}
