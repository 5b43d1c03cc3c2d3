/*
 * Tailors shared content per platform before sharing. For the Wechat and WechatMoments platforms
 * it sets share type 4 and attaches the app launcher icon as image data. For SinaWeibo it replaces
 * the text with a fixed invitation that carries this activity's id. Other platforms keep their
 * parameters unchanged.
 */
package com.dalvatec.elantrapie.ui;

import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.dalvatec.elantrapie.R;

class SportsDetailShareCallback implements ShareContentCustomizeCallback {
    final SportsDetailActivity activity;

    SportsDetailShareCallback(SportsDetailActivity sportsDetailActivity) {
        activity = sportsDetailActivity;
    }

    public void onShare(Platform platform, Platform.ShareParams shareParams) {

        if ("Wechat".equals(platform.getName())) {
            shareParams.setShareType(4);
            // The icon is decoded into a new bitmap on every share to these platforms.
            shareParams.setImageData(BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.ic_lancher));
        }

        if ("WechatMoments".equals(platform.getName())) {
            shareParams.setShareType(4);
            shareParams.setImageData(BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.ic_lancher));
        }

        if ("SinaWeibo".equals(platform.getName())) {
            shareParams.setText("我在恋动发起了活动，快来参加吧 http://share.example/share.html?activity_id=" + activity.activity_id);
        }

    }
}
