// Stand-in for the XG push SDK (com.tencent.android.tpush): a shown notification that was clicked (action type 0)
// or cleared (action type 2).
package com.tencent.android.tpush;

public class XGPushClickedResult {

    static final long TYPE_CLICKED = 0L;
    static final long TYPE_CLEARED = 2L;

    private final long actionType;
    private final String title;
    private final String content;
    private final String customContent;

    XGPushClickedResult(long actionType, String title, String content, String customContent) {
        this.actionType = actionType;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [actionType=" + actionType + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}
