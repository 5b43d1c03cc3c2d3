/*
 * Handles the server's reply to accepting a friend request from one row of FriendApplyAdapter. On
 * code 0 it drops that row. On another code or a failure it makes the tapped text view clickable
 * again. Every path dismisses the adapter's loading dialog.
 */
package com.dalvatec.elantrapie.adapter;

import android.widget.TextView;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

class AddFriendCallback implements EnigmaHttpCallback {
    AddFriendCallback(FriendApplyAdapter adapter, int clickPosition, TextView textView) {
        this.adapter = adapter;
        this.clickPosition = clickPosition;
        this.textView = textView;
    }

    final FriendApplyAdapter adapter;
    final int clickPosition;
    final TextView textView;

    @Override
    public void onFailure(String msg) {
        SingleToast.showToast("添加好友失败，请稍后重试");
        textView.setClickable(true);
        adapter.loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(String result) {
        LogUtil.d(adapter, result);
        BaseInfo baseInfo = JsonUtils.fromJson(result, BaseInfo.class);
        if (baseInfo.code == 0) {
            SingleToast.showToast("添加好友成功");
            // Removal is by index, so clickPosition must still point at the same row as when the
            // request was sent.
            adapter.items.remove(clickPosition);
            adapter.notifyDataSetChanged();
        } else {
            SingleToast.showToast(baseInfo.msg);
            textView.setClickable(true);
        }

        adapter.loadingDialog.dismiss();
    }
}
