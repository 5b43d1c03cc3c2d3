/*
 * Handles the reply to inviting a friend to an activity, updating the button held by the
 * InviteClickListener. Codes 0 and 12107 both mark the button as invited with a grey style. Any
 * other code, or a failure, re-enables the button so the user can try again.
 */
package com.dalvatec.elantrapie.adapter;

import android.graphics.Color;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

class InviteCallback implements EnigmaHttpCallback {
    InviteCallback(InviteClickListener listener) {
        this.listener = listener;
    }

    final InviteClickListener listener;

    @Override
    public void onFailure(String msg) {
        SingleToast.showToast("邀约好友参加运动失败,请稍后重试");
        listener.button.setEnabled(true);
    }

    @Override
    public void onSuccess(String result) {
        LogUtil.i(this, result);
        BaseInfo baseInfo = JsonUtils.fromJson(result, BaseInfo.class);
        if (baseInfo.code == 0) {
            SingleToast.showToast("您的邀请已发送成功，请等待对方确认");
            listener.button.setText("已邀请");
            listener.button.setBackgroundResource(R.drawable.status_outdate_circlar_angle);
            listener.button.setTextColor(Color.parseColor("#767676"));
        } else if (baseInfo.code == 12107) {
            SingleToast.showToast("您的邀请已发送成功，请等待对方确认");
            listener.button.setText("已邀请");
            listener.button.setBackgroundResource(R.drawable.status_outdate_circlar_angle);
            listener.button.setTextColor(Color.parseColor("#767676"));
        } else {
            // Only this branch and onFailure re-enable the button.
            SingleToast.showToast(baseInfo.msg);
            listener.button.setEnabled(true);
        }
    }
}
