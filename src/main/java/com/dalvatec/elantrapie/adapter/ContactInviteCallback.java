/*
 * Handles the reply to a friend invitation sent from FriendContactsAdapter. On code 0 it names the
 * contact in a toast and turns the tapped button into a disabled, transparent
 * waiting-for-verification label. On another code it shows the server message, and on failure the
 * raw failure text.
 */
package com.dalvatec.elantrapie.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;

class ContactInviteCallback implements EnigmaHttpCallback {

    ContactInviteCallback(FriendContactsAdapter adapter, int clickPosition, View view) {
        this.adapter = adapter;
        this.clickPosition = clickPosition;
        this.view = view;
    }

    final FriendContactsAdapter adapter;
    final int clickPosition;
    final View view;

    @Override
    public void onFailure(String msg) {
        SingleToast.showToast("onFailure: " + msg);
    }

    @Override
    public void onSuccess(String result) {
        BaseInfo baseInfo = JsonUtils.fromJson(result, BaseInfo.class);
        if (baseInfo.code == 0) {
            // clickPosition indexes adapter.items, and that entry must be a UserInfo.
            SingleToast.showToast("请等待  “" + adapter.items.get(clickPosition).nickname + "” 验证 ");
            // The view is cast to Button, so the constructor must receive the tapped Button
            // itself.
            Button button = (Button) view;
            button.setText("等待验证");
            button.setEnabled(false);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(Color.parseColor("#565656"));
        } else {
            SingleToast.showToast(baseInfo.msg);
        }
    }
}
