package com.dalvatec.elantrapie.ui;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.DeleteFriendRequest;
import com.dalvatec.elantrapie.http.HttpRequestCallback;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

class FriendMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final MineFriendActivity activity;

    FriendMenuItemClickListener(MineFriendActivity mineFriendActivity){
        activity = mineFriendActivity;
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                LogUtil.log(this, "position:" + position
                        + "friend_id:");
                // The id is read before the request is sent. Position is captured as final and
                // used again when the reply arrives.
                final int friend_id = ((UserInfo) activity.friendList
                        .get(position)).id;
                DeleteFriendRequest friendRequest = new DeleteFriendRequest();
                friendRequest.deleteFriend(friend_id,new HttpRequestCallback<String>() {

                    @Override
                    public void onRequestFailure(HttpException error,
                                                 String msg) {
                        // On failure the dialog is dismissed and the user is asked to retry. The
                        // list is left unchanged.
                        DialogUtils.dismissDialog();
                        SingleToast.showToast("网络异常,请重试");

                    }

                    @Override
                    public void onRequestSuccess(String obj) {

                        DialogUtils.dismissDialog();
                        try {
                            JSONObject jsonobj = new JSONObject(obj);

                            JSONObject headobj = (JSONObject) jsonobj
                                    .get("head");
                            String status = headobj.getString("status");
                            String msgcontent = headobj
                                    .getString("message");
                            // The status arrives as the string "200". Any other status shows the
                            // server's message and leaves the list untouched.
                            if ("200".equals(status)) {

                                // The row is removed only after the server confirms, followed by
                                // an adapter refresh.
                                activity.friendList.remove(position);
                                activity.friendAdapter
                                        .notifyDataSetChanged();
                                // Message 1 reaches activity.handler 500 ms after the refresh.
                                activity.handler
                                        .sendEmptyMessageDelayed(1, 500);
                            } else {
                                SingleToast.showToast(msgcontent);

                            }
                        } catch (JSONException e) {
                        }
                    }
                });

                break;

        }
        return false;
    }
}
