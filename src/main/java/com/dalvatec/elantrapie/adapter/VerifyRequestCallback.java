/*
 * Handles the reply to a friend request sent from a NearUserAdapter row, using the tapped text
 * view. On code 0 it names the user, strips the view's drawables, labels it as added and stops
 * further clicks. Other codes and failures only show a toast.
 */
package com.dalvatec.elantrapie.adapter;

import android.view.View;
import android.widget.TextView;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;

class VerifyRequestCallback implements EnigmaHttpCallback {
    VerifyRequestCallback(NearUserAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    final NearUserAdapter adapter;
    final View view;

    @Override
    public void onFailure(String msg) {
        SingleToast.showToast("网络异常");
    }

    @Override
    public void onSuccess(String result) {
        BaseInfo baseInfo = JsonUtils.fromJson(result, BaseInfo.class);
        if (baseInfo.code == 0) {
            // The view's tag must hold an Integer index into adapter.users.
            SingleToast.showToast("请等待  “" + adapter.users.get((Integer) view.getTag()).nickname + "” 验证 ");
            ((TextView) view).setCompoundDrawables(null, null, null, null);
            view.setClickable(false);
            ((TextView) view).setText("已添加");
        } else {
            SingleToast.showToast(baseInfo.msg);
        }
    }
}
