// Stands in for io.rong.imkit.widget.provider.IContainerItemProvider of the RongCloud IM SDK: the
// providers that draw one message content type in the conversation screen (RongIM.registerMessageTemplate).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {

    View newView(Context context, ViewGroup group);

    /** Draws contents of type T; its class carries a @ProviderTag naming T. */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {

        /** v is a view this provider's newView made. */
        public abstract void bindView(View v, int position, T content, UIMessage message);

        /** The text the conversation list shows for the content; null shows none. */
        public abstract Spannable getContentSummary(T data);

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        public abstract void onItemLongClick(View view, int position, T content, UIMessage message);
    }
}
