/*
 * Adjusts share content for each platform before one-key share sends it. The two WeChat targets
 * get share type 4 and the launcher image decoded from resources. Sina Weibo gets fixed text
 * ending in a link that carries the activity id. Every other platform keeps its parameters
 * unchanged.
 */
package com.dalvatec.elantrapie.ui;

import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.dalvatec.elantrapie.R;

class PreSportsDetailShareCallback implements ShareContentCustomizeCallback {
    private final PreSportsDetailActivity activity;

    PreSportsDetailShareCallback(PreSportsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
        if ("Wechat".equals(platform.getName())) {
            paramsToShare.setShareType(4);
            // A new bitmap is decoded from R.drawable.ic_lancher on every share. It is passed as
            // image data rather than as a path or URL.
            paramsToShare.setImageData(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_lancher));
        }

        if ("WechatMoments".equals(platform.getName())) {
            paramsToShare.setShareType(4);
            paramsToShare.setImageData(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_lancher));
        }

        if ("SinaWeibo".equals(platform.getName())) {
            // activity_id is appended as-is, so an empty id leaves the link with no id value.
            paramsToShare.setText("我是分享文本 http://share.example/share.html?activity_id=" + activity.activity_id);
        }
    }
}
