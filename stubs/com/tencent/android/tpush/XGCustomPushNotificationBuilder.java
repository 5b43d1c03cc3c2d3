// Stand-in for the XG push SDK (com.tencent.android.tpush): a notification style drawn from the app's own layout,
// whose title, text, icon and time views are named by id.
package com.tencent.android.tpush;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XGCustomPushNotificationBuilder extends XGPushNotificationBuilder {

    private int layoutId;
    private int layoutTextId;
    private int layoutTitleId;
    private int layoutIconId;
    private int layoutIconDrawableId;
    private int layoutTimeId;

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setLayoutTextId(int layoutTextId) {
        this.layoutTextId = layoutTextId;
    }

    public void setLayoutTitleId(int layoutTitleId) {
        this.layoutTitleId = layoutTitleId;
    }

    public void setLayoutIconId(int layoutIconId) {
        this.layoutIconId = layoutIconId;
    }

    public void setLayoutIconDrawableId(int layoutIconDrawableId) {
        this.layoutIconDrawableId = layoutIconDrawableId;
    }

    public void setLayoutTimeId(int layoutTimeId) {
        this.layoutTimeId = layoutTimeId;
    }

    @Override
    @SuppressWarnings("deprecation")
    void applyStyle(Context context, Notification.Builder builder, String title, String content) {
        if (layoutId == 0) {
            return;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        if (layoutTitleId != 0) {
            views.setTextViewText(layoutTitleId, title);
        }
        if (layoutTextId != 0) {
            views.setTextViewText(layoutTextId, content);
        }
        if (layoutIconId != 0 && layoutIconDrawableId != 0) {
            views.setImageViewResource(layoutIconId, layoutIconDrawableId);
        }
        if (layoutTimeId != 0) {
            views.setTextViewText(layoutTimeId, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        }
        builder.setContent(views);
    }
}
