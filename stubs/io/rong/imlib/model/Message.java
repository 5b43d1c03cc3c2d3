// Stands in for io.rong.imlib.model.Message of the RongCloud IM SDK: one message of a conversation
// with its content, sender and direction. The id is the relay's; it stays 0 until the relay took it.
package io.rong.imlib.model;

public class Message {

    public enum MessageDirection {
        SEND, RECEIVE
    }

    /**
     * Type, target, content, object name, sender and direction are fixed at construction here,
     * while the SDK's Message has setters for them and also carries sent and received status,
     * which this stub lacks.
     */
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final MessageContent content;
    private final String objectName;
    private final String senderUserId;
    private final MessageDirection messageDirection;
    private volatile int messageId;
    private volatile long sentTime;

    public Message(Conversation.ConversationType conversationType, String targetId, MessageContent content,
                   String objectName, String senderUserId, MessageDirection messageDirection, int messageId, long sentTime) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.content = content;
        this.objectName = objectName;
        this.senderUserId = senderUserId;
        this.messageDirection = messageDirection;
        this.messageId = messageId;
        this.sentTime = sentTime;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }
}
