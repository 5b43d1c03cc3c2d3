/*
 * Handles the server reply to a clear-all request for friend applications. On code 0 it empties
 * the activity's applyList, reached through the listener's activity field, and refreshes its
 * adapter; other codes show the server message.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

class ClearNewFriendsCallback  implements EnigmaHttpCallback{

    final ClearNewFriendsClickListener clearListener;
    ClearNewFriendsCallback(ClearNewFriendsClickListener clearListener) {
        this.clearListener = clearListener;
    }

    @Override
    public void onFailure(String s) {
        // A failed request leaves the list untouched.
        SingleToast.showToast("清空失败，请稍后重试");
    }

    @Override
    public void onSuccess(String s) {
        LogUtil.info(this, s);
        BaseInfo data = JsonUtils.fromJson(s,BaseInfo.class);
        if(data.code==0) {
            SingleToast.showToast("清空成功");
            // The list is emptied in place, so the adapter already bound to it shows no rows after
            // the notify.
            clearListener.activity.applyList.clear();
            clearListener.activity.applyAdapter.notifyDataSetChanged();
        } else {
            SingleToast.showToast(data.msg);
        }
    }
}
