// Stand-in for the XG push SDK (com.tencent.android.tpush): a notification that has been put in the notification bar.
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private final int notificationId;
    private final String title;
    private final String content;
    private final String customContent;

    XGPushShowedResult(int notificationId, String title, String content, String customContent) {
        this.notificationId = notificationId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [notificationId=" + notificationId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}
