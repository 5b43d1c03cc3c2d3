package com.dalvatec.elantrapie.adapter;

import android.widget.TextView;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;

class UserRecommendCallback implements EnigmaHttpCallback {
    UserRecommendCallback(UserRecommendAdapter adapter, TextView tv) {
        this.adapter = adapter;
        this.button = tv;
        this.position = tv.getTag();
    }

    final UserRecommendAdapter adapter;
    final TextView button;
    /** The row the request was sent from. */
    final Object position;

    @Override
    public void onFailure(String msg) {
        SingleToast.showToast("申请好友失败，请稍后重试");
        button.setEnabled(true);
    }

    @Override
    public void onSuccess(String result) {
        BaseInfo baseInfo = JsonUtils.fromJson(result, BaseInfo.class);
        if (baseInfo.code == 0) {
            SingleToast.showToast("申请好友成功");
            // Success blocks further clicks with setClickable(false), while failures call
            // setEnabled(true) instead. A button recycled for another row meanwhile is left alone.
            if (position.equals(button.getTag())) {
                button.setClickable(false);
                button.setText("等待验证");
                // Removes all compound drawables, so only the "等待验证" text remains.
                button.setCompoundDrawables(null, null, null, null);
            }
        } else {
            SingleToast.showToast(baseInfo.msg);
            button.setEnabled(true);
        }
    }
}
