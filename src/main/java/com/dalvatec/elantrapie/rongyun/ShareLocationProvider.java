package com.dalvatec.elantrapie.rongyun;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.ui.ShareRealTimeLocationActivity;
import com.dalvatec.elantrapie.util.SingleToast;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Description: 自定义地图消息界面
 * 1、布局文件 {@link ShareLocationProvider.ViewHolder#root}
 * 2、点击事件 {@link ShareLocationProvider#onItemClick}
 */
@ProviderTag(messageContent = ShareLocationMessage.class,
        showProgress = true,
        showPortrait = true,
        centerInHorizontal = false)
public class ShareLocationProvider extends IContainerItemProvider.MessageProvider<ShareLocationMessage> {
    /**
     * Set in newView and used by onItemClick to start the activity. It holds the context of the
     * most recent newView call.
     */
    private Context context;

    /**
     * Returns null, so this message type supplies no summary text.
     */
    public Spannable getSummaryText(ShareLocationMessage data) {
        return null;
    }

    @Override
    public void bindView(View v, int position, ShareLocationMessage content, UIMessage message) {
        bindMessageView(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(ShareLocationMessage data) {
        return getSummaryText(data);
    }

    @Override
    public View newView(final Context context, ViewGroup group) {
        this.context = context;
        // Inflated with no parent, so the layout root's layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.share_locatiom_message_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.messageText = (TextView) view.findViewById(R.id.tv_share_location_message);
        holder.leftIcon = (ImageView) view.findViewById(R.id.icon_lift_share_location_message);
        holder.rightIcon = (ImageView) view.findViewById(R.id.icon_right_share_location_message);
        holder.root = view;
        // bindMessageView reads this holder back from the tag; a view not made by newView would
        // fail that cast.
        view.setTag(holder);
        return view;
    }



    @Override
    public void onItemClick(View view, int position, ShareLocationMessage content, UIMessage message) {
        // The toast is shown before the location activity starts.
        SingleToast.showToast("加入位置共享");
        Intent intent = new Intent(context, ShareRealTimeLocationActivity.class);
        // The extra keys "activity_id" and "title" must match what the receiving activity reads.
        intent.putExtra("activity_id", content.getActivity_id());
        intent.putExtra("title", content.getConversationTitle());
        context.startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position, ShareLocationMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }

    public void bindMessageView(View view, int position, ShareLocationMessage message, UIMessage data) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // Sent messages use the right bubble and show the left icon; received ones use the left
        // bubble and show the right icon. Both branches set both icons because views are reused.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.root.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            holder.rightIcon.setVisibility(View.GONE);
            holder.leftIcon.setVisibility(View.VISIBLE);
        } else {
            holder.root.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            holder.rightIcon.setVisibility(View.VISIBLE);
            holder.leftIcon.setVisibility(View.GONE);
        }
        holder.messageText.setText(message.getMessage());
    }

    public void handleLongClick(View view, int position, final ShareLocationMessage content, UIMessage message) {
    }

    class ViewHolder {
        ImageView leftIcon;
        ImageView rightIcon;

        View root;
        TextView messageText;
    }
}
