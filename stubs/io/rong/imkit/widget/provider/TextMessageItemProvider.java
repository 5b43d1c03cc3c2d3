// Part of the stand-in for the RongCloud IM SDK's UI kit: draws a TextMessage in the conversation
// screen (registered by RongIM.init).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView text = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(0xFF222222);
        text.setTextSize(16);
        return text;
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        TextView text = (TextView) v;
        text.setText(content.getContent());
        text.setBackgroundColor(message.getMessageDirection() == Message.MessageDirection.SEND ? 0xFFA8E07C : 0xFFFFFFFF);
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }

    /**
     * Empty in this stub; the real kit's text item shows a menu on long press, with choices such
     * as copying the text.
     */
    @Override
    public void onItemLongClick(View view, int position, TextMessage content, UIMessage message) {
    }
}
