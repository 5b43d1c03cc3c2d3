/*
 * Handles the server reply to a shared-location request for the real-time location page, writing
 * straight into that activity's package-private fields. On any reply it allows requests again. On
 * success it redraws every shared location on the map, drops avatar views of users no longer in
 * the list and refreshes the sharer count; otherwise it toasts the server message.
 */
package com.dalvatec.elantrapie.ui;

import android.widget.ImageView;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.ShareLocationBean;
import com.dalvatec.elantrapie.bean.UserLocationInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;

import java.util.Iterator;
import java.util.Map;

/**
 * http请求回调
 */
class ShareLocationCallback implements EnigmaHttpCallback {

    /**
     * All state this callback reads or changes lives on this activity.
     */
    final ShareRealTimeLocationActivity activity;

    ShareLocationCallback(ShareRealTimeLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String errorMsg) {
        // Reset on both paths so the next location fix can send another request; without it,
        // requesting would stop after the first reply.
        this.activity.canRequest = true;
        SingleToast.showToast("网络异常");
    }

    @Override
    public void onSuccess(String msg) {
        activity.canRequest = true;
        activity.shareLocationBean = JsonUtils.fromJson(msg, ShareLocationBean.class);
        if (activity.shareLocationBean.code == 0) {
            // Clearing removes all markers and circles, including the own-position marker drawn at
            // start-up, so each successful reply fully replaces what is shown.
            activity.map.clear();
            for (UserLocationInfo location: activity.shareLocationBean.body.location_list) {
                activity.addLocationMarker(location);
            }
            // Entries are removed through the iterator because the map changes during the walk;
            // removing from headViews directly would throw ConcurrentModificationException.
            // Example: views for users 1, 2 and 3 with a reply listing 1 and 3 leave only 1 and 3,
            // and the text then reads 2.
            Iterator<Map.Entry<Integer, ImageView>> iterator =  this.activity.headViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ImageView> entry = iterator.next();
                int k = entry.getKey();
                boolean isExist = false;
                for (UserLocationInfo location: this.activity.shareLocationBean.body.location_list) {
                    if (k==location.user_id) {
                        isExist = true;
                    }
                }
                if (!isExist) {
                    this.activity.headContainer.removeView(entry.getValue());
                    iterator.remove();
                }
            }
            this.activity.shareInfoText.setText(this.activity.headViews.size() + "人正在共享位置");
        }
        else {
            SingleToast.showToast(activity.shareLocationBean.msg);
        }

    }

}
