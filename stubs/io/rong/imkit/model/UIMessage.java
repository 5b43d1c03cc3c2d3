// Stands in for io.rong.imkit.model.UIMessage of the RongCloud IM SDK: the message a provider is
// asked to draw.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage {
    private final Message message;

    public UIMessage(Message message) {
        this.message = message;
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }
}
