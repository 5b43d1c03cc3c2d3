/*
 * Captures the generic type List of NotificationBean.Message so Gson can parse a JSON array into
 * that list; subclassing TypeToken keeps the element type that erasure would drop.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.bean.NotificationBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class SystemNotificationTypeToken extends TypeToken<List<NotificationBean.Message>> {
    final SystemNotificationActivity activity;

    SystemNotificationTypeToken(SystemNotificationActivity systemNotificationActivity) {
        activity = systemNotificationActivity;
    }
}
