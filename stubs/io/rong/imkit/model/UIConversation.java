// Stands in for io.rong.imkit.model.UIConversation of the RongCloud IM SDK: one row of the
// conversation list as shown (title, last message summary, unread count).
package io.rong.imkit.model;

import android.net.Uri;

import io.rong.imlib.model.Conversation;

/**
 * Every field here is fixed by the constructor, while the SDK class also has setters that change a
 * row in place.
 */
public class UIConversation {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String title;
    private final Uri portraitUri;
    private final CharSequence summary;
    private final int unreadCount;

    public UIConversation(Conversation.ConversationType conversationType, String targetId, String title, Uri portraitUri,
                          CharSequence summary, int unreadCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.title = title;
        this.portraitUri = portraitUri;
        this.summary = summary;
        this.unreadCount = unreadCount;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Uri getIconUrl() {
        return portraitUri;
    }

    public CharSequence getConversationContent() {
        return summary;
    }

    public int getUnReadMessageCount() {
        return unreadCount;
    }
}
