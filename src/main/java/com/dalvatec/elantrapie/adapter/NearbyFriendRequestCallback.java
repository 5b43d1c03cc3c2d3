/*
 * Reports the result of a friend request sent from NearbyUserAdapter through toasts alone: a
 * waiting-for-verification message on code 0, the server's message on any other code, and a fixed
 * retry message on failure. It changes no views or adapter data.
 */
package com.dalvatec.elantrapie.adapter;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

class NearbyFriendRequestCallback implements EnigmaHttpCallback {
    NearbyFriendRequestCallback(NearbyUserAdapter adapter) {
        this.adapter = adapter;
    }

    final NearbyUserAdapter adapter;

    @Override
    public void onFailure(String msg) {
        SingleToast.showToast("申请好友失败，请稍后重试");
    }

    @Override
    public void onSuccess(String result) {
        LogUtil.d(adapter, result);
        BaseInfo baseInfo = JsonUtils.fromJson(result, BaseInfo.class);
        if (baseInfo.code == 0) {
            SingleToast.showToast("您已发送请求，请耐心等待验证");
        } else {
            SingleToast.showToast(baseInfo.msg);
        }

    }
}
