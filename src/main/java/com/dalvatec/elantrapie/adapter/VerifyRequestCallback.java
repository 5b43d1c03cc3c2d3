package com.dalvatec.elantrapie.adapter;

import android.view.View;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;

/**
 * Failure only shows a toast and re-enables nothing.
 */
class VerifyRequestCallback implements EnigmaHttpCallback {
    VerifyRequestCallback(NearFragmentUserAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    final NearFragmentUserAdapter adapter;
    final View view;

    @Override
    public void onFailure(String msg) {
        SingleToast.showToast("网络异常");
    }

    @Override
    public void onSuccess(String result) {
        BaseInfo baseInfo = JsonUtils.fromJson(result, BaseInfo.class);
        if (baseInfo.code == 0) {
            // The view's tag must be an Integer index into adapter.users, and that entry must be a
            // UserInfo.
            SingleToast.showToast("请等待  “" + ((UserInfo) adapter.users.get((Integer) view.getTag())).nickname + "” 验证 ");
        } else {
            SingleToast.showToast(baseInfo.msg);
        }
    }
}
