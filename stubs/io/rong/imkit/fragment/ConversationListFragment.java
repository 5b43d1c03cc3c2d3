// Stands in for io.rong.imkit.fragment.ConversationListFragment of the RongCloud IM SDK: the
// user's conversations as a plain support Fragment, latest first, each with its title, last
// message and unread count as the IM relay computes them. setUri takes
// rong://<package>/conversationlist?<type name>=true|false: "false" lists each conversation of the
// type, "true" shows them as one row that opens the type's sub list; types not named aren't shown.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    /** A row whose target id is null stands for all conversations of its type. */
    private final List<UIConversation> rows = new ArrayList<UIConversation>();
    private final Runnable reloader = this::reload;
    private RowAdapter adapter;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /** Each type shown: true shows its conversations as one row, false each on its own. */
    protected Map<Conversation.ConversationType, Boolean> getShownTypes() {
        Map<Conversation.ConversationType, Boolean> shown = new EnumMap<Conversation.ConversationType, Boolean>(Conversation.ConversationType.class);
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            String together = uri == null ? "false" : uri.getQueryParameter(type.getName());
            if (together != null) {
                shown.put(type, "true".equals(together));
            }
        }
        return shown;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        ListView list = new ListView(context);
        adapter = new RowAdapter();
        list.setAdapter(adapter);
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        list.setEmptyView(empty);
        root.addView(list);
        root.addView(empty);

        list.setOnItemClickListener((parent, view, position, id) -> {
            UIConversation row = rows.get(position);
            RongIM im = RongIM.getInstance();
            if (im == null) {
                return;
            }
            if (row.getConversationTargetId() == null) {
                im.startSubConversationList(getActivity(), row.getConversationType());
                return;
            }
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            if (listener == null || !listener.onConversationClick(getActivity(), view, row)) {
                im.startConversation(getActivity(), row.getConversationType(), row.getConversationTargetId(), row.getUIConversationTitle());
            }
        });
        // Nothing happens here when no listener handles a long click. The SDK's list then offers
        // its own menu to pin or remove the conversation.
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            UIConversation row = rows.get(position);
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            return row.getConversationTargetId() != null && listener != null
                    && listener.onConversationLongClick(getActivity(), view, row);
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addChangeObserver(reloader);
        reload();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeChangeObserver(reloader);
        super.onPause();
    }

    private void reload() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                show(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                show(new ArrayList<Conversation>());
            }
        });
    }

    private void show(List<Conversation> conversations) {
        Map<Conversation.ConversationType, Boolean> shown = getShownTypes();
        Map<Conversation.ConversationType, Integer> together = new EnumMap<Conversation.ConversationType, Integer>(Conversation.ConversationType.class);
        rows.clear();
        for (Conversation conversation : conversations) {
            Conversation.ConversationType type = conversation.getConversationType();
            Boolean asOne = shown.get(type);
            if (asOne == null) {
                continue;
            }
            if (!asOne) {
                rows.add(row(conversation));
            } else if (!together.containsKey(type)) {
                together.put(type, rows.size());
                rows.add(new UIConversation(type, null, label(type), null, summary(conversation.getLatestMessage()),
                        conversation.getUnreadMessageCount()));
            } else {
                int index = together.get(type);
                UIConversation row = rows.get(index);
                rows.set(index, new UIConversation(type, null, row.getUIConversationTitle(), null, row.getConversationContent(),
                        row.getUnReadMessageCount() + conversation.getUnreadMessageCount()));
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Titled with the user's or group's name from RongIM (cache or the app's provider), else the id. */
    private UIConversation row(Conversation conversation) {
        RongIM im = RongIM.getInstance();
        String targetId = conversation.getTargetId();
        String title = targetId;
        Uri portrait = null;
        if (im != null && conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo user = im.getUserInfo(targetId);
            if (user != null) {
                title = TextUtils.isEmpty(user.getName()) ? targetId : user.getName();
                portrait = user.getPortraitUri();
            }
        } else if (im != null && conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = im.getGroupInfo(targetId);
            if (group != null) {
                title = TextUtils.isEmpty(group.getName()) ? targetId : group.getName();
                portrait = group.getPortraitUri();
            }
        }
        return new UIConversation(conversation.getConversationType(), targetId, title, portrait,
                summary(conversation.getLatestMessage()), conversation.getUnreadMessageCount());
    }

    private static CharSequence summary(Message message) {
        if (message == null) {
            return "";
        }
        IContainerItemProvider.MessageProvider<MessageContent> provider = RongIM.getMessageProvider(message.getContent().getClass());
        CharSequence summary = provider == null ? null : provider.getContentSummary(message.getContent());
        return summary != null ? summary : "";
    }

    private static String label(Conversation.ConversationType type) {
        switch (type) {
            case PRIVATE:
                return "私聊";
            case GROUP:
                return "群组";
            case DISCUSSION:
                return "讨论组";
            default:
                return "系统消息";
        }
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowViews views = convertView != null ? (RowViews) convertView.getTag() : new RowViews(parent.getContext());
            views.bind(rows.get(position));
            return views.root;
        }
    }

    private class RowViews {
        final LinearLayout root;
        final ImageView portrait;
        final TextView title;
        final TextView summary;
        final TextView unread;

        RowViews(Context context) {
            int unit = (int) (8 * context.getResources().getDisplayMetrics().density);
            root = new LinearLayout(context);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(unit, unit, unit, unit);
            portrait = new ImageView(context);
            portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
            portrait.setBackgroundColor(0xFFB0BEC5);
            root.addView(portrait, new LinearLayout.LayoutParams(unit * 6, unit * 6));
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(unit, 0, unit, 0);
            title = new TextView(context);
            title.setTextSize(16);
            title.setTextColor(0xFF222222);
            summary = new TextView(context);
            summary.setSingleLine(true);
            summary.setTextColor(0xFF777777);
            column.addView(title);
            column.addView(summary);
            root.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            unread = new TextView(context);
            unread.setTextColor(0xFFFFFFFF);
            unread.setBackgroundColor(0xFFE53935);
            unread.setPadding(unit / 2, 0, unit / 2, 0);
            root.addView(unread);
            root.setTag(this);
        }

        /**
         * Rows here show no time of the latest message, no draft and no pinned state. The SDK's
         * conversation list displays all three.
         */
        void bind(final UIConversation row) {
            title.setText(row.getUIConversationTitle());
            summary.setText(row.getConversationContent());
            unread.setText(String.valueOf(row.getUnReadMessageCount()));
            unread.setVisibility(row.getUnReadMessageCount() > 0 ? View.VISIBLE : View.GONE);
            Uri icon = row.getIconUrl();
            if (icon != null && !TextUtils.isEmpty(icon.toString()) && ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(icon.toString(), portrait);
            } else {
                portrait.setImageDrawable(null);
            }
            final boolean single = row.getConversationTargetId() != null;
            portrait.setOnClickListener(v -> {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (single && listener != null) {
                    listener.onConversationPortraitClick(v.getContext(), row.getConversationType(), row.getConversationTargetId());
                }
            });
            portrait.setOnLongClickListener(v -> {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                return single && listener != null
                        && listener.onConversationPortraitLongClick(v.getContext(), row.getConversationType(), row.getConversationTargetId());
            });
        }
    }
}
