/*
 * Stores the current user's group list into RongManager when the server answers with a zero code.
 * Other codes leave manager.groups unchanged, and a network failure only shows a toast.
 */
package com.dalvatec.elantrapie.rongyun;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.MyGroupBean;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;

class MyGroupsCallback implements EnigmaHttpCallback {

    final RongManager manager;

    MyGroupsCallback(RongManager manager){
        this.manager = manager;
    }

    @Override
    public void onFailure(String paramString) {
        SingleToast.showToast("网络异常");
    }

    @Override
    public void onSuccess(String paramString) {
        MyGroupBean myGroupBean = JsonUtils.fromJson(paramString,
                MyGroupBean.class);
        if (myGroupBean.code == 0) {
            // Replaces the list reference rather than merging into the old list.
            manager.groups = myGroupBean.body.group_list;
        }
    }
}
