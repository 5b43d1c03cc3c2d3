// Stands in for io.rong.imkit.RongContext of the RongCloud IM SDK: the application context that
// RongIM.init keeps, handed to the input extension providers.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        Context application = context.getApplicationContext();
        instance = new RongContext(application != null ? application : context);
    }

    /** Null before RongIM.init. */
    public static RongContext getInstance() {
        return instance;
    }
}
