/*
 * Renders GroupStatusMessage items in a RongIM conversation as centered text without a portrait.
 * newView inflates the row and stores a view holder in the view's tag. bindView casts the generic
 * content and calls bindStatus, which reads the holder back and shows the message's content.
 * Clicks and long clicks go through typed overloads that do nothing, and the summary is null.
 */
package com.dalvatec.elantrapie.rongyun;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent = GroupStatusMessage.class, centerInHorizontal = true, showProgress = true, showPortrait = false)
/**
 * 加入退出群组提醒
 */
public class GroupStatusMessageProvider extends IContainerItemProvider.MessageProvider {

    private Context context;

    class GroupStatusViewHolder {
        TextView statusText;
    }

    public Spannable summarize(GroupStatusMessage content) {
        return null;
    }

    /**
     * The view must come from newView, because the holder is read from its tag; a view with a
     * different tag fails the cast.
     */
    public void bindStatus(View v, int position, GroupStatusMessage content, UIMessage message) {
        //bindStatus中去消息,重新设置holder内容
        GroupStatusViewHolder bindHolder = (GroupStatusViewHolder) v.getTag();
        bindHolder.statusText.setText(content.getContent());
    }

    public void handleLongClick(View v, int position, GroupStatusMessage content, UIMessage message) {

    }

    @Override
    public void bindView(View v, int position, MessageContent content,
                         UIMessage message) {
        // Relies on only GroupStatusMessage content reaching this provider; any other content
        // throws ClassCastException.
        this.bindStatus(v, position, (GroupStatusMessage) content, message);
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return summarize((GroupStatusMessage) data);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        // Inflated with a null parent, so the root's layout_* attributes are not resolved against
        // the group.
        View v = LayoutInflater.from(context).inflate(R.layout.group_status_layout, null);
        GroupStatusViewHolder holder = new GroupStatusViewHolder();
        holder.statusText = (TextView) v.findViewById(R.id.group_status_tv);
        // Keeping the holder in the tag lets bindStatus reuse the found TextView without calling
        // findViewById again.
        v.setTag(holder);
        return v;
    }

    public void onItemClick(View view, int position, GroupStatusMessage content, UIMessage message) {
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        this.onItemClick(view, position, (GroupStatusMessage) content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, MessageContent content, UIMessage message) {
        this.handleLongClick(view, position, (GroupStatusMessage) content, message);
    }

}
