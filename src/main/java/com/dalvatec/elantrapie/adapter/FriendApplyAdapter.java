/*
 * Lists pending friend requests with avatar, nickname and accept and refuse buttons, and handles
 * their taps. getView binds each row through FriendViewHolder and tags the avatar, add and refuse
 * views with the row position, with the adapter itself as their click listener. onClick reads that
 * position back: accept or refuse shows a loading dialog, disables the tapped button and sends the
 * matching request with a callback given the adapter, position and button, while tapping the
 * avatar opens TAhomepageActivity for that user's id.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.AcceptFriendApplyRequest;
import com.dalvatec.elantrapie.http.RefuseFriendApplyRequest;
import com.dalvatec.elantrapie.ui.TAhomepageActivity;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 *好友申请
 */
public class FriendApplyAdapter extends BaseListAdapter<UserInfo> implements View.OnClickListener {
    /**
     * Holds the dialog of the most recent accept or refuse tap; each tap creates a new one and
     * replaces this reference.
     */
    LoadingDialogManager loadingDialog;
    private Context context;
    public FriendApplyAdapter(List<UserInfo> users,Context context) {
        super(users);
        this.context = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfo userInfo = items.get(position);
        if (convertView == null) {
            convertView = View.inflate(PieApplication.getContext(), R.layout.item_mine_new_friend, null);
        }
        FriendViewHolder userViewHolder =  FriendViewHolder.getHolder(convertView);

        ImageLoader.getInstance().displayImage(userInfo.avatar, userViewHolder.avatarView, ImageLoaderOptions.options);
        userViewHolder.nameView.setText(userInfo.nickname);
        userViewHolder.avatarView.setTag(position);
        userViewHolder.avatarView.setOnClickListener(this);
        // The already-added label is hidden on every bind, recycled rows included.
        userViewHolder.completeView.setVisibility(View.GONE);
        userViewHolder.addView.setOnClickListener(this);
        userViewHolder.refuseView.setOnClickListener(this);
        // Positions are reset on each bind because recycled rows change position; onClick depends
        // on these tags being Integers.
        userViewHolder.addView.setTag(position);
        userViewHolder.refuseView.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // All three views wired to this listener carry an int position tag, so the unboxing cast
        // holds in every case below.
        final int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.tv_new_friend_add_text:
                loadingDialog = new LoadingDialogManager();
                loadingDialog.show(LoadingDialogManager.LoadingState.STATE_LOADING,context,"正在提交…");
                final TextView addView = (TextView)v;
                // The button stays unclickable while the request is pending, blocking repeat taps.
                // It is re-enabled on failure.
                addView.setClickable(false);
                LogUtil.debug(this,Thread.currentThread().getName());
                // The request takes the user id as text; its callback receives this adapter, the
                // position and the now-disabled button.
                new AcceptFriendApplyRequest().acceptFriend(items.get(position).id + "", new AddFriendCallback(this, position, addView));
                break;
            case R.id.tv_new_friend_refuse_add:
                loadingDialog = new LoadingDialogManager();
                loadingDialog.show(LoadingDialogManager.LoadingState.STATE_LOADING,context,"正在提交…");
                final TextView refuseView = (TextView)v;
                // As on the accept path, the refuse button stays disabled while its request is
                // pending.
                refuseView.setClickable(false);
                new RefuseFriendApplyRequest().refuseFriendApply(items.get(position).id + "", new RejectFriendCallback(this, position, refuseView));
                break;
            case R.id.sport_home_image:
                // Opens the applicant's page, passing the user id under the key "id".
                context.startActivity(new Intent(context,TAhomepageActivity.class).putExtra("id",items.get(position).id));
                break;
        }
    }
    static class FriendViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView completeView;  //已添加
        private TextView refuseView;  //拒绝添加
        private TextView addView;   //添加好友

        public FriendViewHolder(View view) {
            avatarView = (ImageView)view.findViewById(R.id.sport_home_image);
            nameView = (TextView)view.findViewById(R.id.sport_home_name);
            completeView = (TextView)view.findViewById(R.id.complete_request_friend);
            refuseView = (TextView)view.findViewById(R.id.tv_new_friend_refuse_add);
            addView = (TextView)view.findViewById(R.id.tv_new_friend_add_text);
        }

        /**
         * Creates the holder once per inflated row and keeps it in the row tag; later binds reuse
         * it.
         */
        public static FriendViewHolder getHolder(View convertView) {
            FriendViewHolder viewHolder = (FriendViewHolder)convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new FriendViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            return viewHolder;
        }
    }

}
