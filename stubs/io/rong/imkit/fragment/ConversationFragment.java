// Stands in for io.rong.imkit.fragment.ConversationFragment of the RongCloud IM SDK: one
// conversation's screen as a plain support Fragment. A ListView shows the conversation's messages,
// each drawn by the provider registered for its content type (newView/bindView); under it are the
// input extensions set for the conversation type and an EditText with a send button that sends a
// TextMessage. It takes the conversation from rong://<package>/conversation/<type>?targetId=<id>.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ConversationFragment extends Fragment implements RongIMClient.OnReceiveMessageListener {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<Message> messages = new ArrayList<Message>();
    private final Set<Message> failed = new HashSet<Message>();
    private InputProvider.ExtendProvider[] extendProviders = new InputProvider.ExtendProvider[0];
    private MessageAdapter adapter;
    /** Redraws the rows when a sender's name or face reaches the cache. */
    private final Runnable redraw = () -> adapter.notifyDataSetChanged();
    private EditText input;

    public void setUri(Uri uri) {
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ROOT));
        targetId = uri.getQueryParameter("targetId");
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        ListView list = new ListView(context);
        list.setDivider(null);
        list.setStackFromBottom(true);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (RongIM.getInstance() != null) {
            extendProviders = RongIM.getInstance().getInputExtensionProviders(conversationType);
        }
        // Each input extension gets its own button, always visible under the list. The SDK keeps
        // its extensions in a panel that opens from a plus button in the input bar.
        if (extendProviders.length > 0) {
            LinearLayout extensions = new LinearLayout(context);
            for (int i = 0; i < extendProviders.length; i++) {
                final InputProvider.ExtendProvider provider = extendProviders[i];
                final int requestCode = i + 1;
                Button button = new Button(context);
                button.setText(provider.getTitle(context));
                button.setOnClickListener(v -> {
                    provider.attach(this, requestCode);
                    provider.onPluginClick(v);
                });
                extensions.addView(button);
            }
            root.addView(extensions);
        }

        // This input bar has only a text box and a send button, and it sends plain text. The SDK's
        // conversation screen also offers emoticons and voice messages from its input area.
        LinearLayout inputBar = new LinearLayout(context);
        input = new EditText(context);
        input.setHint("输入消息");
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addOnReceiveMessageListener(this);
        RongIMClient.getInstance().addChangeObserver(redraw);
        loadHistory();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeOnReceiveMessageListener(this);
        RongIMClient.getInstance().removeChangeObserver(redraw);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >= 1 && requestCode <= extendProviders.length) {
            extendProviders[requestCode - 1].onActivityResult(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onReceived(Message message) {
        if (message.getConversationType() == conversationType && message.getTargetId().equals(targetId)) {
            messages.add(message);
            adapter.notifyDataSetChanged();
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        }
    }

    /** Sends the content to this conversation and shows it at once. */
    public void sendMessage(MessageContent content) {
        SendCallback callback = new SendCallback();
        callback.message = RongIMClient.getInstance().sendMessage(conversationType, targetId, content, null, null, callback);
        messages.add(callback.message);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void sendText() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        input.setText("");
        sendMessage(TextMessage.obtain(text));
    }

    /** Shows the relay's history (which marks the conversation read), keeping messages still on their way. */
    private void loadHistory() {
        // History is fetched once on each resume and replaces the shown list. The SDK's screen
        // loads older messages page by page as the user pulls the list down.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> history) {
                int newest = history.isEmpty() ? 0 : history.get(history.size() - 1).getMessageId();
                List<Message> kept = new ArrayList<Message>();
                for (Message message : messages) {
                    if (message.getMessageId() == 0 || message.getMessageId() > newest) {
                        kept.add(message);
                    }
                }
                messages.clear();
                messages.addAll(history);
                messages.addAll(kept);
                adapter.notifyDataSetChanged();
                RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private class SendCallback extends RongIMClient.SendMessageCallback {
        Message message;

        @Override
        public void onSuccess(Object messageId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
            failed.add(message);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message message = messages.get(position);
            IContainerItemProvider.MessageProvider<MessageContent> provider = RongIM.getMessageProvider(message.getContent().getClass());
            Row row = convertView != null && ((Row) convertView.getTag()).provider == provider
                    ? (Row) convertView.getTag() : new Row(parent.getContext(), provider);
            row.bind(position, message);
            return row.root;
        }
    }

    /** One message: portrait, sender's name, the provider's view and the sending state. */
    private class Row {
        final IContainerItemProvider.MessageProvider<MessageContent> provider;
        final LinearLayout root;
        final ImageView leftPortrait;
        final ImageView rightPortrait;
        final TextView name;
        final View body;
        final TextView state;

        Row(Context context, IContainerItemProvider.MessageProvider<MessageContent> provider) {
            this.provider = provider;
            int unit = (int) (8 * context.getResources().getDisplayMetrics().density);
            root = new LinearLayout(context);
            root.setPadding(unit, unit, unit, unit);
            leftPortrait = portrait(context, unit);
            root.addView(leftPortrait);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(unit, 0, unit, 0);
            name = new TextView(context);
            name.setTextSize(12);
            column.addView(name);
            body = provider != null ? provider.newView(context, column) : new TextView(context);
            column.addView(body);
            state = new TextView(context);
            state.setTextSize(12);
            column.addView(state);
            root.addView(column);
            rightPortrait = portrait(context, unit);
            root.addView(rightPortrait);
            root.setTag(this);
        }

        void bind(final int position, final Message message) {
            ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
            boolean centred = tag != null && tag.centerInHorizontal();
            boolean showPortrait = !centred && (tag == null || tag.showPortrait());
            boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
            root.setGravity(centred ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.RIGHT : Gravity.LEFT);

            final UserInfo sender = sender(message);
            showPortrait(leftPortrait, showPortrait && !sent, sender);
            showPortrait(rightPortrait, showPortrait && sent, sender);
            name.setVisibility(!centred && !sent ? View.VISIBLE : View.GONE);
            name.setText(TextUtils.isEmpty(sender.getName()) ? sender.getUserId() : sender.getName());
            boolean pending = sent && message.getMessageId() == 0 && (tag == null || tag.showProgress());
            state.setVisibility(pending ? View.VISIBLE : View.GONE);
            // A failed send only gets this label here. In the SDK a failed message shows a warning
            // icon that resends the message when tapped.
            state.setText(failed.contains(message) ? "发送失败" : "发送中…");

            final UIMessage uiMessage = new UIMessage(message);
            // A content type with no registered provider shows its object name in brackets here.
            // The SDK shows a notice that the message can't be displayed in this version.
            if (provider != null) {
                provider.bindView(body, position, message.getContent(), uiMessage);
            } else {
                ((TextView) body).setText("[" + message.getObjectName() + "]");
            }
            body.setOnClickListener(v -> {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if ((listener == null || !listener.onMessageClick(v.getContext(), v, message)) && provider != null) {
                    provider.onItemClick(v, position, message.getContent(), uiMessage);
                }
            });
            body.setOnLongClickListener(v -> {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if ((listener == null || !listener.onMessageLongClick(v.getContext(), v, message)) && provider != null) {
                    provider.onItemLongClick(v, position, message.getContent(), uiMessage);
                }
                return true;
            });
        }

        private ImageView portrait(Context context, int unit) {
            ImageView portrait = new ImageView(context);
            portrait.setLayoutParams(new LinearLayout.LayoutParams(unit * 5, unit * 5));
            portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
            portrait.setBackgroundColor(0xFFB0BEC5);
            return portrait;
        }

        private void showPortrait(ImageView portrait, boolean show, final UserInfo sender) {
            portrait.setVisibility(show ? View.VISIBLE : View.GONE);
            if (!show) {
                return;
            }
            Uri uri = sender.getPortraitUri();
            if (uri != null && !TextUtils.isEmpty(uri.toString()) && ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(uri.toString(), portrait);
            } else {
                portrait.setImageDrawable(null);
            }
            portrait.setOnClickListener(v -> {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener != null) {
                    listener.onUserPortraitClick(v.getContext(), conversationType, sender);
                }
            });
            portrait.setOnLongClickListener(v -> {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                return listener != null && listener.onUserPortraitLongClick(v.getContext(), conversationType, sender);
            });
        }

        /** From RongIM's cache or the app's provider, else the user the content carries, else the bare id. */
        private UserInfo sender(Message message) {
            String id = message.getSenderUserId();
            UserInfo user = id != null && RongIM.getInstance() != null ? RongIM.getInstance().getUserInfo(id) : null;
            if (user == null) {
                user = message.getContent().getUserInfo();
            }
            return user != null ? user : new UserInfo(id, id, null);
        }
    }
}
